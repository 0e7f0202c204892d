/*
 * Arms a daily wake-up alarm that broadcasts to AlarmReceiver at 15:30 local time; onReceive does
 * this for any broadcast it gets, and scheduleAlarms can also be called directly.
 */
package cat.app.lordofriddles;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cat.app.lordofriddles.services.AlarmReceiver;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "MyBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");

        scheduleAlarms(context);
    }

    public static void scheduleAlarms(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 15);
        calendar.set(java.util.Calendar.MINUTE, 30);
        calendar.set(java.util.Calendar.SECOND, 0);

        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // rescheduling replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        // Example: at 16:00 the 15:30 target has passed, so the first trigger moves to 15:30
        // tomorrow; at 09:00 it stays today.
        if (cal.after(calendar)) {
            // if the trigger is actually in the past (for example, in the case of
            // a reboot), set it for tomorrow.
            calendar.add(Calendar.DATE, 1);
        }
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

}
