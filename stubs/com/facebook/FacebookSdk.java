/* Stand-in for the Facebook SDK's FacebookSdk: reads the app id from the manifest meta-data. */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class FacebookSdk {

    /** Checked by the Graph stand-in for GET /{app id}/scores. */
    static String applicationId;

    public static void sdkInitialize(Context context) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.toString());
        }
        Object id = meta == null ? null : meta.get("com.facebook.sdk.ApplicationId");
        applicationId = id instanceof Integer ? context.getString((Integer) id) : (String) id;
    }
}
