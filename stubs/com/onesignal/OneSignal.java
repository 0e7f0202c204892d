/* Stand-in for the OneSignal SDK's OneSignal: idsAvailable gives an id for this install and no registration id. */
package com.onesignal;

import java.util.UUID;

public final class OneSignal {

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static final String USER_ID = UUID.randomUUID().toString();

    public static void idsAvailable(IdsAvailableHandler handler) {
        // Called synchronously here; OneSignal calls back asynchronously.
        handler.idsAvailable(USER_ID, null);
    }
}
