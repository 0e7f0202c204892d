/* Stand-in for the Facebook SDK's LoginResult: handed to onSuccess; the token is AccessToken.getCurrentAccessToken(). */
package com.facebook.login;

/**
 * Has no getAccessToken(), unlike the SDK's LoginResult.
 */
public class LoginResult {

    LoginResult() {
    }
}
