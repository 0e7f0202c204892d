/* Stand-in for the Facebook SDK's AccessTokenTracker: the app makes one and ignores it; it is never called. */
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                        AccessToken currentAccessToken);
}
