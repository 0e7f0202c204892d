/* Stand-in for the Facebook SDK's HttpMethod: the methods the app sends to the Graph stand-in. */
package com.facebook;

public enum HttpMethod {
    /**
     * The SDK's enum also has DELETE.
     */
    GET, POST
}
