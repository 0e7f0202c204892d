/* Stand-in for the Crashlytics kit: its core writes logged exceptions to Logcat. */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public final CrashlyticsCore core = new CrashlyticsCore();

    private static Crashlytics fallback;

    /** The kit given to Fabric.with, or (when Fabric was not set up) one of its own. */
    public static synchronized Crashlytics getInstance() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit != null) {
            return kit;
        }
        // Without Fabric.with this makes its own kit; the real getInstance throws instead.
        if (fallback == null) {
            fallback = new Crashlytics();
        }
        return fallback;
    }
}
