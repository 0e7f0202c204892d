/* Stand-in for Crashlytics' core: a logged exception goes to Logcat, nothing is sent. */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    public void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
