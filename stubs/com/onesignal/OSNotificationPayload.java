/* Stand-in for the OneSignal SDK's OSNotificationPayload: one push received by NotificationExtenderService. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String title;
    public String body;
    /** The push's custom data; null when it has none. */
    public JSONObject additionalData;
}
