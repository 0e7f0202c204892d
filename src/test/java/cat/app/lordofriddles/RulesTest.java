/*
 * Robolectric tests of game rules that need only the application context: starting credits and the
 * help price multipliers, how many bonuses remain once or daily, Italian duration text, and the
 * format of the bundled Italian riddle file.
 */
package cat.app.lordofriddles;

import android.content.Context;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.utils.BonusManager;
import cat.app.lordofriddles.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void creditsStartAtTenAndHelpsRaiseTheirPriceUntilReset() {
        // A fresh GameData starts at 10 credits: 10 + 5 = 15, then 15 − 6 = 9.
        GameData data = new GameData(ctx);
        data.addCredit(5);
        assertEquals(15, data.getCredit());
        data.spendCredit(6);
        assertEquals(9, data.getCredit());

        Database db = new Database(ctx);
        db.open();
        // Loads the riddles first so that Level 1 has a riddle to work on.
        db.loadRiddles();
        Level level = new Level(ctx, 1, false);
        level.helpShowLetter();
        level.helpRemoveLetters();
        // One use of each help doubles its price multiplier from 1 to 2. resetHelps sets every
        // multiplier back to 1 and clears the tip and free flags.
        assertEquals(2, data.helpShowMultiplier());
        assertEquals(2, data.helpRemoveMultiplier());
        level.helpShowTip();
        data.setFreeTipUsed(true);
        assertTrue(data.isHelpTipUsed());
        data.resetHelps();
        assertEquals(1, data.helpShowMultiplier());
        assertEquals(1, data.helpRemoveMultiplier());
        assertEquals(1, data.helpTipMultiplier());
        assertFalse(data.isHelpTipUsed() || data.isHelpFreeUsed());
    }

    @Test
    public void bonusesAreOnceEverOrOnceADay() {
        BonusManager bonus = new BonusManager(ctx);
        // Four bonuses at the start: like and rate are once ever, while sharing the daily riddle
        // and inviting are once a day. Using three leaves one; inviting leaves none.
        assertEquals(4, bonus.availableBonusCount());
        bonus.useBonus("like_lord");
        bonus.useBonus("rate_lord");
        bonus.DailyRiddleShared();
        assertEquals(1, bonus.availableBonusCount());
        bonus.DailyInviteUsed();
        assertEquals(0, bonus.availableBonusCount());
        // Backdating the two stored daily dates in the preferences file makes both daily bonuses
        // available again, so the count is 2.
        ctx.getSharedPreferences("ilsignoredeglienigmi", 0).edit()
                .putString("last_daily_shared", "1_1_2000").putString("last_daily_invite", "31_12_1999").commit();
        assertFalse(bonus.isDailyRiddleShared() || bonus.isDailyInviteUsed());
        assertEquals(2, bonus.availableBonusCount());
    }

    @Test
    public void timeInItalianWordsAndInMinutes() {
        // Zero gives an empty string. Units of one read "un", and units of zero are left out, so
        // 120 s is "2 minuti". 3725 = 3600 + 2·60 + 5. 90061 = 86400 + 3600 + 60 + 1.
        assertEquals("", TimeUtils.SecondtoTimeMsg(0));
        assertEquals("un secondo", TimeUtils.SecondtoTimeMsg(1));
        assertEquals("un minuto, un secondo", TimeUtils.SecondtoTimeMsg(61));
        assertEquals("un ora, 2 minuti, 5 secondi", TimeUtils.SecondtoTimeMsg(3725));
        assertEquals("un giorno, un ora, un minuto, un secondo", TimeUtils.SecondtoTimeMsg(90061));
        assertEquals("2 minuti", TimeUtils.SecondtoTimeMsg(120));
        // 600000 ms / 60000 = 10 minutes.
        assertEquals(10, TimeUtils.getMinutesFromMillis(600000));
    }

    @Test
    public void riddleFileHoldsFourHundredWellFormedRiddles() throws Exception {
        List<String> lines = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                ctx.getResources().openRawResource(R.raw.levels_ita), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            lines.add(line);
        }
        // One riddle per line, 400 lines in all.
        assertEquals(400, lines.size());
        Set<String> answers = new HashSet<>();
        for (int n = 1; n <= 400; n++) {
            String line = lines.get(n - 1);
            // Each failing assertion gets the line as its message, so a bad riddle is named in the
            // failure.
            assertTrue(line, line.matches("\\p{ASCII}*"));
            // Six ';'-separated fields. Field 0 is the riddle's number, field 2 the answer of 4 to
            // 10 lowercase letters, unique across the file, and field 3 a pool of exactly 12
            // lowercase letters.
            String[] f = line.split(";");
            assertEquals(line, 6, f.length);
            assertEquals(String.valueOf(n), f[0]);
            assertTrue(line, f[2].matches("[a-z]{4,10}") && f[3].matches("[a-z]{12}") && answers.add(f[2]));
            StringBuilder pool = new StringBuilder(f[3]);
            for (char c : f[2].toCharArray()) {
                // Each answer letter is taken out of the pool once found, so repeated letters need
                // as many copies: "iceberg" needs two 'e's.
                int at = pool.indexOf(String.valueOf(c));
                assertTrue(line, at >= 0);
                pool.deleteCharAt(at);
            }
        }
        // Riddle 7, on line index 6, is pinned to a known answer.
        assertEquals("iceberg", lines.get(6).split(";")[2]);
    }
}
