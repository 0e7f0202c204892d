/*
 * Plays the game screen end to end on riddles read from the database: placing and removing
 * letters, wrong and right answers with their sounds, the score, credit and rows stored on a
 * solve, the paid helps and the free tip, interstitials and the last level. row turns a grid into
 * a string such as "ab-c" and tap finds letters by their current tile, so expectations are strings
 * built from the riddle's answer and pool.
 */
package cat.app.lordofriddles;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cat.app.lordofriddles.activities.GameActivity;
import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.dialogs.CompletedDialog;
import cat.app.lordofriddles.models.Riddle;
import cat.app.lordofriddles.utils.SoundManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppTest {

    private ActivityController<GameActivity> ctl;

    /**
     * Replaces ctl on every call, so pause, resume and destroy act on the latest activity.
     */
    private GameActivity game() {
        ctl = Robolectric.buildActivity(GameActivity.class, new Intent(intro, GameActivity.class)).setup();
        return ctl.get();
    }

    private Riddle riddle(int n) {
        Database db = new Database(intro);
        db.open();
        Riddle r = db.getRiddle(n);
        db.close();
        return r;
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then; idle(0) runs only
     * what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View latest() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String row(Activity a, int grid) {
        return row((GridView) a.findViewById(grid), R.id.btLetter);
    }

    /** What a grid shows, lower case, '-' for a hidden tile or an empty slot. */
    private static String row(GridView g, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            TextView t = (TextView) g.getAdapter().getView(i, null, g).findViewById(id);
            b.append(t.getVisibility() == View.VISIBLE && t.length() > 0
                    ? Character.toLowerCase(t.getText().charAt(0)) : '-');
        }
        return b.toString();
    }

    private static void tap(Activity a, int grid, int pos) {
        ((GridView) a.findViewById(grid)).performItemClick(null, pos, 0);
    }

    /**
     * Looks each letter up at its current pool position; a tapped tile then reads '-', so a
     * repeated letter goes to its next copy. Letters must be lower case, as row returns them.
     */
    private static void tap(Activity a, String letters) {
        for (char c : letters.toCharArray()) {
            tap(a, R.id.gridLetters, row(a, R.id.gridLetters).indexOf(c));
        }
    }

    /**
     * Fills only empty slots, each with the answer letter at its position, so letters revealed by
     * a help stay; e.g. slots "-b--" for answer "abcd" taps a, c and d.
     */
    private void solve(Activity a) {
        String ans = riddle(new GameData(a).getLevel()).getAnswer();
        String slots = row(a, R.id.gridAnswer);
        for (int i = 0; i < ans.length(); i++) {
            if (slots.charAt(i) == '-') tap(a, ans.substring(i, i + 1));
        }
    }

    /**
     * Runs pending fragment transactions first, since a dialog shown through the fragment manager
     * is added later; both the result and the completed dialog use the tag "tag".
     */
    private static DialogFragment shown(Activity a) {
        a.getFragmentManager().executePendingTransactions();
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("tag");
    }

    /**
     * Idles after the click so the work it posts runs before the screen is read.
     */
    private static void next(Activity a) {
        shown(a).getView().findViewById(R.id.btNext).performClick();
        idle(0);
    }

    /**
     * soundPool is not public, so reflection reads it from the shared SoundManager to check which
     * raw resources played.
     */
    private static ShadowSoundPool sounds() {
        return shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool"));
    }

    @Test
    public void playRiddle() {
        GameActivity a = game();
        GameData gd = new GameData(a);
        Riddle r = riddle(1);
        String ans = r.getAnswer(), pool = new String(r.getLetters()), empty = ans.replaceAll(".", "-");
        assertEquals(r.getRiddle(), text(a, R.id.tvRiddle));
        assertEquals("Livello 1", text(a, R.id.tvLevel));
        assertEquals(pool, row(a, R.id.gridLetters));
        assertEquals(empty, row(a, R.id.gridAnswer));
        String time = text(a, R.id.tvTime);
        idle(2000);
        assertNotEquals(time, text(a, R.id.tvTime));

        tap(a, ans.substring(0, 2));
        assertEquals(ans.substring(0, 2) + empty.substring(2), row(a, R.id.gridAnswer));
        assertTrue(sounds().wasResourcePlayed(R.raw.touch));
        tap(a, R.id.gridAnswer, 0);
        assertEquals("-" + ans.charAt(1) + empty.substring(2), row(a, R.id.gridAnswer));
        // A removed letter returns to the pool tile it came from, not to the first free one.
        assertEquals(pool.indexOf(ans.charAt(0)), row(a, R.id.gridLetters).indexOf(ans.charAt(0)));
        tap(a, R.id.gridAnswer, 1);

        // The first pool tiles make a wrong full answer: the slots clear, the whole pool comes
        // back and the wrong sound plays.
        tap(a, pool.substring(0, ans.length()));
        assertEquals(empty, row(a, R.id.gridAnswer));
        assertEquals(pool, row(a, R.id.gridLetters));
        assertTrue(sounds().wasResourcePlayed(R.raw.wrong));

        int credit = gd.getCredit();
        // Pins the private clock field before one more second passes, so the score of 94 below is
        // the same on every run.
        ReflectionHelpers.setField(a, "time", 599L);
        idle(1000);
        tap(a, ans);
        assertTrue(sounds().wasResourcePlayed(R.raw.right));
        assertEquals(94, gd.getScore());
        assertEquals(credit + 1, gd.getCredit());
        assertEquals(2, gd.getLevel());
        Database db = new Database(a);
        db.open();
        // Solved holds number and error count: level 1 with one error, the wrong answer above.
        assertEquals("1,1", DatabaseUtils.stringForQuery(db.mDb, "SELECT number||','||error FROM Solved", null));
        db.close();
        View result = shown(a).getView();
        assertEquals(ans, row((GridView) result.findViewById(R.id.gridAnswer), R.id.tvLetter));
        assertEquals(text(a, R.id.tvTime), text(result, R.id.tvTime));
        assertEquals("94", text(result, R.id.tvScore));
        next(a);
        assertEquals(riddle(2).getRiddle(), text(a, R.id.tvRiddle));
        assertEquals("Livello 2", text(a, R.id.tvLevel));
        // After destroy the main looper must have no task scheduled (Duration.ZERO), so the clock
        // stops with the activity.
        ctl.pause().stop().destroy();
        idle(0);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void silentWhenSoundOff() {
        // Written before the activity starts; a tap, a removal and the solve must then play
        // neither the touch nor the right sound.
        intro.getSharedPreferences("ilsignoredeglienigmi", 0).edit().putBoolean("sound_enabled", false).commit();
        GameActivity a = game();
        tap(a, riddle(1).getAnswer().substring(0, 1));
        tap(a, R.id.gridAnswer, 0);
        solve(a);
        assertEquals(2, new GameData(a).getLevel());
        assertTrue(sounds().getResourcePlaybacks(R.raw.touch).isEmpty());
        assertTrue(sounds().getResourcePlaybacks(R.raw.right).isEmpty());
    }

    @Test
    public void helps() {
        GameActivity a = game();
        GameData gd = new GameData(a);
        Riddle r = riddle(1);
        int credit = gd.getCredit();
        click(a, R.id.btHelpTip);
        latest().findViewById(R.id.btYes).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(r.getTip(), text(latest(), R.id.tvMsg));
        assertEquals(credit - 5, gd.getCredit());
        assertEquals(R.drawable.bt_help_disabled,
                shadowOf(a.findViewById(R.id.btHelpTip).getBackground()).getCreatedFromResId());
        click(a, R.id.btHelpTip);
        assertNotSame(tip, ShadowDialog.getLatestDialog());
        assertEquals(r.getTip(), text(latest(), R.id.tvMsg));
        assertEquals(credit - 5, gd.getCredit());

        click(a, R.id.btHelpRemove);
        latest().findViewById(R.id.btYes).performClick();
        assertEquals(credit - 7, gd.getCredit());
        assertEquals(3, row(a, R.id.gridLetters).replaceAll("[^-]", "").length());

        click(a, R.id.btHelpShow);
        latest().findViewById(R.id.btYes).performClick();
        assertEquals(credit - 9, gd.getCredit());
        String slots = row(a, R.id.gridAnswer), pool = row(a, R.id.gridLetters);
        String shown = slots.replace("-", "");
        assertEquals(1, shown.length());
        assertEquals(r.getAnswer().charAt(slots.indexOf(shown)), shown.charAt(0));
        // Four hidden tiles: the three removed plus the one moved into the revealed slot.
        assertEquals(4, pool.replaceAll("[^-]", "").length());

        // At 1 credit the removal click opens the no-credit dialog, with OK and bonus buttons but
        // no confirm.
        gd.spendCredit(gd.getCredit() - 1);
        click(a, R.id.btHelpRemove);
        assertNull(latest().findViewById(R.id.btYes));
        assertNotNull(latest().findViewById(R.id.btOk));
        assertNotNull(latest().findViewById(R.id.btBonus));

        // A new activity must restore the same pool and slots, and solve must still finish the
        // level around the revealed letter.
        ctl.pause().stop().destroy();
        GameActivity b = game();
        assertEquals("Livello 1", text(b, R.id.tvLevel));
        assertEquals(pool, row(b, R.id.gridLetters));
        assertEquals(slots, row(b, R.id.gridAnswer));
        solve(b);
        assertEquals(2, gd.getLevel());
    }

    private static void askVideo(Activity a) {
        click(a, R.id.btFreeTip);
        assertEquals("Aiuto gratuito!", text(latest(), R.id.tvDialogTitle));
        latest().findViewById(R.id.btDialogConfirm).performClick();
    }

    @Test
    public void freeTipByVideo() {
        GameActivity a = game();
        ConnectivityManager cm = (ConnectivityManager) a.getApplicationContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network: confirming ends in a dialog titled "Ops" instead of the tip.
        shadowOf(cm).setActiveNetworkInfo(null);
        askVideo(a);
        idle(0);
        assertEquals("Ops", text(latest(), R.id.tvTitle));

        shadowOf(cm).setActiveNetworkInfo(network);
        askVideo(a);
        // The tip is read after a pause and resume of the activity and 500 ms of looper time.
        ctl.pause();
        idle(0);
        ctl.resume();
        idle(500);
        String title = riddle(1).getTitle();
        // The free tip is the riddle's title; clicking the button again shows it again in a new
        // dialog.
        assertEquals(title, text(latest(), R.id.tvMsg));
        assertTrue(new GameData(a).isHelpFreeUsed());
        Dialog tip = ShadowDialog.getLatestDialog();
        click(a, R.id.btFreeTip);
        assertNotSame(tip, ShadowDialog.getLatestDialog());
        assertEquals(title, text(latest(), R.id.tvMsg));

        ctl.pause().stop().destroy();
        // A used free tip hides its button on the next activity.
        assertEquals(View.GONE, game().findViewById(R.id.btFreeTip).getVisibility());
    }

    private static int ads() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            if (item.msg.startsWith("shown")) n++;
        }
        return n;
    }

    @Test
    public void interstitialEveryThirdLevelUnlessPremium() {
        GameData gd = new GameData(intro);
        gd.setLevel(2);
        GameActivity a = game();
        solve(a);
        next(a);
        assertEquals("Livello 3", text(a, R.id.tvLevel));
        assertEquals(1, ads());
        gd.setPremium(true);
        for (int level = 3; level < 6; level++) {
            solve(a);
            next(a);
        }
        assertEquals("Livello 6", text(a, R.id.tvLevel));
        assertEquals(1, ads());
    }

    @Test
    public void lastLevelShowsCompletedDialogThatClosesTheGame() {
        new GameData(intro).setLevel(399);
        GameActivity a = game();
        solve(a);
        next(a);
        DialogFragment done = shown(a);
        assertTrue(done instanceof CompletedDialog);
        done.getView().findViewById(R.id.btClose).performClick();
        assertTrue(a.isFinishing());
    }
}
