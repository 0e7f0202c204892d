/* Stand-in for the Facebook SDK's AccessToken: the signed-in user; null before any login. */
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    final String userId;
    final String userName;

    public AccessToken(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Set by a login (null signs out); the user becomes known to the Graph stand-in. */
    public static void setCurrentAccessToken(AccessToken token) {
        // Unlike the SDK, the token is not saved across runs and no tracker hears of it.
        current = token;
        if (token != null) {
            GraphRequest.USERS.put(token.userId, token.userName);
        }
    }
}
