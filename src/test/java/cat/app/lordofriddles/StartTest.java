/*
 * Robolectric tests of app start-up. The first test checks what the splash leaves behind: the next
 * activity, a filled riddle table, fonts, sound and one daily alarm. The second test checks that
 * starting IntroActivity again redoes the setup when the stored version code is older than the
 * installed one, and not when they match. Before each of the two starts, makeStale writes values
 * into SharedPreferences and the Riddles database that a reset would have to undo. riddleCount and
 * riddle7 open a new Database on every call, so they read the table as the last start left it.
 */
package cat.app.lordofriddles;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.activities.IntroActivity;
import cat.app.lordofriddles.activities.MainActivity;
import cat.app.lordofriddles.services.AlarmReceiver;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.SoundManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashSetsUpTheGameAndOpensTheMenu() {
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // 400 is the riddle count the first setup loads; the restart test expects the same count
        // after an update.
        assertEquals(400, riddleCount());
        assertNotNull(FontsManager.getInstance().getTextTypeface());
        assertNotNull(SoundManager.getInstance());

        // Exactly one alarm may be scheduled: a daily RTC_WAKEUP repeat whose PendingIntent
        // targets AlarmReceiver.
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) intro.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The first trigger must fall at 15:30 local time and lie between ten seconds ago and one
        // day ahead. The 10000 ms slack accepts a trigger just past, e.g. today's 15:30:00 when
        // the test runs at 15:30:05.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        long now = Calendar.getInstance().getTimeInMillis();
        assertTrue(alarm.triggerAtTime > now - 10000 && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void restartRunsTheUpdateOnlyForANewVersion() throws Exception {
        // makeStale stores either this installed versionCode or one less as version_code, which
        // picks whether the start should update.
        int verCode = intro.getPackageManager().getPackageInfo(intro.getPackageName(), 0).versionCode;
        // Riddle 7's answer before any change, used to prove that the update reloads the table.
        String answer = riddle7();
        GameData data = new GameData(intro);
        data.setLevel(7);
        // Baseline credit: a same-version start must leave it unchanged, and an update must add
        // exactly 5.
        int credits = data.getCredit();
        SharedPreferences prefs = intro.getSharedPreferences("ilsignoredeglienigmi", 0);

        // Same version: the start must keep the edited answer, the credit and the three attempts.
        makeStale(prefs, verCode);
        start(IntroActivity.class);
        assertEquals("ghiaccio", riddle7());
        assertEquals(credits, data.getCredit());
        assertTrue(data.isHelpTipUsed());
        assertEquals(3, prefs.getInt("level_attempt", 0));

        // One version behind: the start must rebuild everything. FontsManager becomes a new
        // instance, riddle 7 gets its answer back, 5 credits are added, both help flags end false,
        // version_code is brought up to date, and level progress is reset to 0 attempts with one
        // dash per answer character.
        makeStale(prefs, verCode - 1);
        // Held only for assertNotSame, which proves the update made a fresh FontsManager.
        FontsManager fonts = FontsManager.getInstance();
        start(IntroActivity.class);
        assertNotSame(fonts, FontsManager.getInstance());
        assertEquals(400, riddleCount());
        assertEquals(answer, riddle7());
        assertEquals(credits + 5, data.getCredit());
        assertFalse(data.isHelpTipUsed() || data.isHelpFreeUsed());
        assertEquals(verCode, prefs.getInt("version_code", 0));
        assertEquals(0, prefs.getInt("level_attempt", -1));
        assertEquals(answer.replaceAll(".", "-"), prefs.getString("level_inserted", null));
    }

    /**
     * commit writes synchronously, so the start that follows already reads these values.
     */
    private void makeStale(SharedPreferences prefs, int version) {
        prefs.edit().putInt("version_code", version).putInt("help_tip_used", 0).putBoolean("help_free_used", true)
                .putInt("level_attempt", 3).putString("level_inserted", "ice----").commit();
        // Riddle 7 is changed in the Riddlesdb database itself, not through the app's Database
        // class, and the handle is closed before the next start.
        SQLiteDatabase db = intro.openOrCreateDatabase("Riddlesdb", 0, null);
        db.execSQL("UPDATE Riddles SET answer='ghiaccio' WHERE number=7");
        db.close();
    }

    /**
     * A new Database is opened each time so the count reflects the latest start.
     */
    private int riddleCount() {
        Database db = new Database(intro);
        db.open();
        return db.RiddlesCount();
    }

    private String riddle7() {
        Database db = new Database(intro);
        db.open();
        return db.getRiddle(7).getAnswer();
    }
}
