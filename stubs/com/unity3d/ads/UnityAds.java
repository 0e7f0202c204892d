/*
 * Stand-in for Unity Ads: one placement, "video". After initialize it is ready (onUnityAdsReady),
 * but a video needs the network: isReady() is true only while the device has a connected network.
 * show() when ready plays it out (onUnityAdsStart, then onUnityAdsFinish COMPLETED); when not ready
 * it reports onUnityAdsError. Every callback is posted on the main looper to the initialize listener.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UnityAds {
    public static final String PLACEMENT = "video";

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR, INTERNAL_ERROR }

    private static Context context;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener adsListener) {
        context = activity.getApplicationContext();
        listener = adsListener;
        Log.d("UnityAds", "initialized game " + gameId);
        post(new Runnable() {
            @Override
            public void run() {
                // Ready right after initialize, even offline; Unity Ads reports ready only once a
                // video is cached.
                adsListener.onUnityAdsReady(PLACEMENT);
            }
        });
    }

    public static void setDebugMode(boolean debug) {
        Log.d("UnityAds", "debug mode " + debug);
    }

    public static boolean isReady() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void show(Activity activity) {
        final IUnityAdsListener target = listener;
        if (target == null) {
            Log.w("UnityAds", "show() before initialize: no video available");
            return;
        }
        if (!isReady()) {
            post(new Runnable() {
                @Override
                public void run() {
                    target.onUnityAdsError(UnityAdsError.SHOW_ERROR,
                            "No video available for placement " + PLACEMENT + ": no network connection");
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                target.onUnityAdsStart(PLACEMENT);
                // Finishes at once, always COMPLETED; a real video can also end SKIPPED or ERROR.
                target.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
