/*
 * Processes incoming OneSignal payloads before display. A payload with a uid that matches the
 * stored user adds its credits and returns false. A payload with a different uid returns true. A
 * payload with no uid returns false and stores the current date as the last notification date.
 */
package cat.app.lordofriddles.listeners;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.utils.TimeUtils;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationExtenderService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationPayload notification) {

        boolean show = false;
        GameData gd = new GameData(this);
        JSONObject data = notification.additionalData;
        String user = null;
        int credits = 0;
        // Notifications without custom data carry no additional data object
        if (data != null) {
            // If credits fails to parse after uid has been read, user stays set and 0 credits are
            // added.
            try {
                user = data.getString("uid");
                credits = data.getInt("credits");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (user!=null){

            if(user.equals(gd.getUserId())){
                gd.addCredit(credits);
            }else{
                show = true;
            }
        }else{
           // Without a uid, only the arrival date is recorded.
           String ndate = TimeUtils.getDateAsString();
           gd.setLastNotification(ndate);
        }

        return show;
    }
}
