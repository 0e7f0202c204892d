/* Stand-in for the Play Games sample helper BaseGameUtils: sign-in problems are shown in an AlertDialog. */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
    /** Shows the given error text (the activity result of a sign-in that did not succeed). */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorDescriptionResId) {
        // Ignores resultCode; the sample helper picks a specific message for known result codes.
        showError(activity, activity.getString(errorDescriptionResId));
    }

    /** No resolution is offered: shows the fallback text and returns false. */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        showError(activity, fallbackErrorMessage);
        return false;
    }

    private static void showError(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
