/* Stand-in for the Facebook SDK's GraphResponse: the Graph stand-in's JSON answer, or an error. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject json;
    private final String error;

    GraphResponse(JSONObject json, String error) {
        this.json = json;
        this.error = error;
    }

    /** Null when the request failed. */
    public JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error : json) + "}";
    }
}
