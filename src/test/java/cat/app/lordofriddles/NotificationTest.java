/*
 * Tests for the daily reminder and push notifications. A boot broadcast schedules one repeating
 * daily alarm; firing it posts notification 1000 with the current level's tip and keeps the
 * letters already revealed. Sending AlarmReceiver's broadcast directly checks when a reminder is
 * skipped: already notified today, played today, or no levels left. A push through
 * MyNotificationExtenderService gives credits only to the user whose ID it names and records the
 * day only for a plain message.
 */
package cat.app.lordofriddles;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.activities.IntroActivity;
import cat.app.lordofriddles.listeners.MyNotificationExtenderService;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.services.AlarmReceiver;
import cat.app.lordofriddles.utils.TimeUtils;

import com.onesignal.NotificationExtenderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTest {

    /**
     * Today's date in the same string form that GameData stores, computed once when the test
     * object is built.
     */
    private final String today = TimeUtils.getDateAsString();

    private NotificationManager nm() {
        return (NotificationManager) intro.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(nm());
    }

    /**
     * Clears earlier notifications first, so a null result means this broadcast posted nothing
     * under ID 1000.
     */
    private Notification remind() {
        nm().cancelAll();
        intro.sendBroadcast(new Intent(intro, AlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        return notifications().getNotification(1000);
    }

    /**
     * Reads the tip of the riddle at the player's current level, the text a tip reminder is
     * expected to carry.
     */
    private String tip(GameData data) {
        Database db = new Database(intro);
        db.open();
        return db.getRiddle(data.getLevel()).getTip();
    }

    @Test
    public void bootSchedulesDailyReminderWithTheCurrentTip() {
        AlarmManager am = (AlarmManager) intro.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // Cancels alarms left by app start so that the count after boot is exactly one.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            am.cancel(a.operation);
        }
        intro.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // Reveals one letter before the alarm fires, to check that the reminder keeps the saved
        // letters.
        GameData data = new GameData(intro);
        Level level = new Level(intro, data.getLevel(), false);
        level.start();
        String revealed = String.valueOf(level.helpShowLetter());
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications().size());
        Notification n = notifications().getNotification(1000);
        assertEquals(tip(data), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Firing the alarm marks the tip help as used, and reloading the last level shows the same
        // inserted letters.
        assertTrue(data.isHelpTipUsed());
        level = new Level(intro, data.getLevel(), false);
        level.retrieveLastLevel();
        assertEquals(revealed, String.valueOf(level.getInsertedLetters()));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void reminderOnlyWhenNotNotifiedNorPlayedTodayAndLevelsRemain() {
        GameData data = new GameData(intro);
        Notification n = remind();
        // A reminder sent straight to AlarmReceiver on fresh data carries a text other than the
        // current tip.
        assertNotEquals(tip(data), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A second reminder on the same day posts nothing. An old notification date is still not
        // enough when the player accessed the game today.
        assertNull(remind());
        data.setLastNotification("1_1_2000");
        data.setLastAccess(today);
        assertNull(remind());
        data.setLastAccess("1_1_2000");
        // Level 400 means no levels remain, so there is no reminder. At 399 it comes back.
        data.setLevel(400);
        assertNull(remind());
        data.setLevel(399);
        assertNotNull(remind());
    }

    /**
     * The data extra is the push's JSON payload, or null for a plain message. The service is
     * created and given one start command, as the system would.
     */
    private void push(String data) {
        Intent i = new Intent(intro, MyNotificationExtenderService.class)
                .putExtra(NotificationExtenderService.EXTRA_TITLE, "Enigmi")
                .putExtra(NotificationExtenderService.EXTRA_TEXT, "Nuovi enigmi!")
                .putExtra(NotificationExtenderService.EXTRA_DATA, data);
        Robolectric.buildService(MyNotificationExtenderService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void pushGivesCreditsToItsUserHidesOthersAndRecordsPlainDay() {
        GameData data = new GameData(intro);
        data.setUserId("me-1");
        int credits = data.getCredit();
        // The uid matches the stored user ID, so its 7 credits are added.
        push("{\"uid\":\"me-1\",\"credits\":7}");
        assertEquals(credits + 7, data.getCredit());
        // Cancels this push's notification so the count below only sees the next push.
        nm().cancelAll();

        // A push for another user adds nothing, shows nothing and leaves the last-notification
        // date empty.
        push("{\"uid\":\"other-2\",\"credits\":7}");
        assertEquals(credits + 7, data.getCredit());
        assertEquals(0, notifications().size());
        assertEquals("", data.getLastNotification());

        // A push with no data shows its text under the service's notification ID and records today
        // as the last notification.
        push(null);
        Notification n = notifications().getNotification(NotificationExtenderService.NOTIFICATION_ID);
        assertEquals("Nuovi enigmi!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(today, data.getLastNotification());
    }
}
