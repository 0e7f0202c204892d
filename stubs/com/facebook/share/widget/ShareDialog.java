/*
 * Stand-in for the Facebook SDK's ShareDialog: show starts an activity for result (request code
 * 64207, the link as the Intent's data); the answer reaches the callback registered for that code
 * through CallbackManager.onActivityResult.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.Route<Sharer.Result>(callback) {
            @Override
            protected Sharer.Result result(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    public static void show(Activity activity, ShareLinkContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE, content.getContentUrl()), REQUEST_CODE);
    }
}
