/*
 * Stand-in for the Facebook SDK's LoginManager: a login starts an activity for result (request code
 * 64206) with the asked permissions. A RESULT_OK answer carries the user's id and name as extras;
 * from them the current AccessToken is made before onSuccess runs.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    /** String list extra of the started Intent: the asked permissions. */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** String extras of a successful result: the signed-in user's id and name. */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Read and publish logins are the same here. The SDK throws FacebookException when a read
        // login asks for a publish permission, or the reverse.
        logInWithPublishPermissions(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.Route<LoginResult>(callback) {
            @Override
            protected LoginResult result(Intent data) {
                String id = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                if (id == null) {
                    throw new FacebookException("login result carries no user id");
                }
                String name = data.getStringExtra(EXTRA_USER_NAME);
                AccessToken.setCurrentAccessToken(new AccessToken(id, name == null ? "" : name));
                return new LoginResult();
            }
        });
    }
}
