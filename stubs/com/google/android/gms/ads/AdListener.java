/* Stand-in for the Mobile Ads AdListener: override what you need. */
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The only callback here; the SDK's listener also has onAdLoaded and onAdFailedToLoad.
     */
    public void onAdClosed() {
    }
}
