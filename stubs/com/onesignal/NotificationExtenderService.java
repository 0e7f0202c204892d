/*
 * Stand-in for the OneSignal SDK's NotificationExtenderService: takes a push from its start intent
 * (extras EXTRA_TITLE, EXTRA_TEXT, and EXTRA_DATA: the custom data as a JSON string), hands it to
 * onNotificationProcessing and, unless that returns true, posts it as notification NOTIFICATION_ID.
 */
package com.onesignal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_DATA = "data";
    public static final int NOTIFICATION_ID = 7001;

    protected abstract boolean onNotificationProcessing(OSNotificationPayload notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = intent.getStringExtra(EXTRA_TITLE);
        payload.body = intent.getStringExtra(EXTRA_TEXT);
        String data = intent.getStringExtra(EXTRA_DATA);
        try {
            payload.additionalData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            throw new IllegalArgumentException("push data is not a JSON object: " + data, e);
        }
        if (!onNotificationProcessing(payload)) {
            // One fixed id, so each push replaces the last; OneSignal gives each notification its
            // own id.
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(payload.title)
                    .setContentText(payload.body)
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
