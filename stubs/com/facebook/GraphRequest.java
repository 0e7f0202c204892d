/*
 * Stand-in for the Facebook SDK's GraphRequest and the Graph server: keeps in memory the users who
 * signed in and the scores posted with POST /me/scores; answers GET /me and GET /{app id}/scores
 * from them, and anything else, or a call without a signed-in token, with an error. executeAsync
 * answers later on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** User id to name, and user id to posted score. */
    static final Map<String, String> USERS = new HashMap<>();
    static final Map<String, Integer> SCORES = new HashMap<>();

    private final AccessToken token;
    private final String path;
    private final Bundle params;
    private final HttpMethod method;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.token = accessToken;
        this.path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.params = parameters;
        // A null method stays null here and the request is then answered as unsupported, whereas
        // the SDK treats a null method as GET.
        this.method = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        if (token == null || !USERS.containsKey(token.userId)) {
            return new GraphResponse(null, "no signed-in access token");
        }
        try {
            if (method == HttpMethod.GET && path.equals("me")) {
                return new GraphResponse(user(token.userId), null);
            }
            // Any signed-in token may post a score with no permission check, unlike the Graph API,
            // which asked for the publish_actions permission.
            if (method == HttpMethod.POST && path.equals("me/scores")) {
                SCORES.put(token.userId, Integer.parseInt(String.valueOf(params == null ? null : params.get("score"))));
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
            if (method == HttpMethod.GET && FacebookSdk.applicationId != null
                    && path.equals(FacebookSdk.applicationId + "/scores")) {
                // Every user who posted is listed, highest score first, while the Graph API listed
                // only the user and the friends who use the app.
                List<Map.Entry<String, Integer>> entries = new ArrayList<>(SCORES.entrySet());
                Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
                    @Override
                    public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                        return b.getValue().compareTo(a.getValue());
                    }
                });
                JSONArray data = new JSONArray();
                for (Map.Entry<String, Integer> e : entries) {
                    data.put(new JSONObject().put("user", user(e.getKey())).put("score", e.getValue()));
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
        } catch (NumberFormatException | JSONException e) {
            return new GraphResponse(null, e.toString());
        }
        return new GraphResponse(null, "unsupported request: " + method + " /" + path);
    }

    private static JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", USERS.get(id));
    }
}
