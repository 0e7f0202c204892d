/* Stand-in for the AdColony SDK: keeps its listeners and logs its set-up; no ad ever plays. */
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdColony {
    private static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();

    public static void configure(Activity activity, String options, String appId, String... zoneIds) {
        Log.d("AdColony", "configured " + appId + " (" + options + ") zones " + Arrays.toString(zoneIds));
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void resume(Activity activity) {
        Log.d("AdColony", "resumed in " + activity.getClass().getSimpleName());
    }
}
