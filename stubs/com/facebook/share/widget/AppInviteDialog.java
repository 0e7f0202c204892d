/*
 * Stand-in for the Facebook SDK's AppInviteDialog: show starts an activity for result (request code
 * 64213, the app link as the Intent's data); the answer reaches the callback registered for that
 * code through CallbackManager.onActivityResult.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static final int REQUEST_CODE = 64213;
    public static final String ACTION_INVITE = "com.facebook.standin.INVITE";

    public static final class Result {
        private Result() {
        }
    }

    private final Activity activity;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true here; the SDK checks whether the invite dialog can be shown on this device.
     */
    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.Route<Result>(callback) {
            @Override
            protected Result result(Intent data) {
                return new Result();
            }
        });
    }

    public void show(AppInviteContent content) {
        String link = content.getApplinkUrl();
        activity.startActivityForResult(new Intent(ACTION_INVITE, link == null ? null : Uri.parse(link)), REQUEST_CODE);
    }
}
