/*
 * Stand-in for the Mobile Ads InterstitialAd: loadAd makes it loaded; show() shows and closes it
 * at once (not loaded any more) and calls the listener's onAdClosed. No ad server.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Loaded at once here; the SDK loads asynchronously and requires the ad unit id first.
        loaded = true;
        Log.d("InterstitialAd", "loaded " + adUnitId + " (test devices " + request.testDevices + ")");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w("InterstitialAd", "show() called before the ad was loaded");
            return;
        }
        loaded = false;
        Log.d("InterstitialAd", "shown and closed " + adUnitId);
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
