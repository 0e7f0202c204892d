/* Stand-in for the Facebook SDK's AccessTokenTracker: the app makes one and stops it; it tracks nothing. */
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                        AccessToken currentAccessToken);

    public void stopTracking() {
    }
}
