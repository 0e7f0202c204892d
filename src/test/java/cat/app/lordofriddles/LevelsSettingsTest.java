/*
 * Covers replaying a level from the levels list and the settings screen: the sound switch,
 * rebuilding the riddle database and progress, and copying the user id. State is seeded through
 * GameData or the shared preferences before each screen starts, and checked afterwards through the
 * same store.
 */
package cat.app.lordofriddles;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cat.app.lordofriddles.activities.GameActivity;
import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.activities.LevelsActivity;
import cat.app.lordofriddles.activities.SettingsActivity;
import cat.app.lordofriddles.utils.SoundManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LevelsSettingsTest extends AppTest {

    private static void tapLetter(GameActivity game, int position) {
        GridView letters = (GridView) game.findViewById(R.id.gridLetters);
        letters.performItemClick(null, position, 0);
    }

    @Test
    public void replayFromLevelsList() {
        GameData data = new GameData(intro);
        data.setLevel(4);
        LevelsActivity levels = start(LevelsActivity.class);
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) levels.findViewById(R.id.listLevels);
        assertEquals(3, list.getChildCount());
        Database db = new Database(intro);
        db.open();
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Livello " + (i + 1), text(row, R.id.tvLevel));
            assertEquals(db.getRiddle(i + 1).getTitle(), text(row, R.id.tvLevelName));
        }

        // Position 1 is level 2, passed as the "selected" extra.
        list.performItemClick(null, 1, 0);
        Intent replay = shadowOf(levels).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(2, replay.getIntExtra("selected", 0));

        int score = data.getScore(), credits = data.getCredit();
        GameActivity game = start(GameActivity.class, replay);
        assertEquals("Livello 2", text(game.getWindow().getDecorView(), R.id.tvLevel));
        // Blanks each used position in a local copy of the pool, so a repeated letter is tapped at
        // its next copy.
        StringBuilder pool = new StringBuilder(String.valueOf(db.getRiddle(2).getLetters()));
        for (char c : db.getRiddle(2).getAnswer().toCharArray()) {
            int position = pool.indexOf(String.valueOf(c));
            pool.setCharAt(position, ' ');
            tapLetter(game, position);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(4, data.getLevel());
        assertEquals(score, data.getScore());
        assertEquals(credits, data.getCredit());

        DialogFragment result = (DialogFragment) game.getFragmentManager().findFragmentByTag("tag");
        TextView next = (TextView) result.getDialog().findViewById(R.id.btNext);
        assertEquals("INDIETRO", next.getText().toString());
        next.performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void settings() throws Exception {
        // soundPool is not public and sits in another package, so reflection with setAccessible
        // reads it.
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) field.get(SoundManager.getInstance()));
        tapLetter(start(GameActivity.class), 0);
        assertTrue(sounds.wasResourcePlayed(R.raw.touch));

        GameData data = new GameData(intro);
        // Stored now so the settings screen can copy it in the check at the end.
        data.setUserId("4242");
        SettingsActivity settings = start(SettingsActivity.class);
        assertEquals("ON", text(settings.getWindow().getDecorView(), R.id.tvSound));
        // Turning sound off writes false under sound_enabled and switches the label to OFF; the
        // next game must then be silent.
        settings.findViewById(R.id.btSound).performClick();
        SharedPreferences prefs = intro.getSharedPreferences("ilsignoredeglienigmi", 0);
        assertFalse(prefs.getBoolean("sound_enabled", true));
        assertEquals("OFF", text(settings.getWindow().getDecorView(), R.id.tvSound));

        sounds.clearPlayed();
        GameActivity game = start(GameActivity.class);
        tapLetter(game, 0);
        assertFalse(sounds.wasResourcePlayed(R.raw.touch));
        // Using the tip leaves a used help and slot progress stored, which the reset below must
        // clear.
        game.findViewById(R.id.btHelpTip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btYes).performClick();
        assertTrue(data.isHelpTipUsed());
        String saved = prefs.getString("level_inserted", null);
        assertNotEquals("----", saved);

        Database db = new Database(intro);
        db.open();
        String answer = db.getRiddle(1).getAnswer();
        // Corrupts riddle 1 so the reset is seen to rebuild the riddles: all 400 back and the
        // answer restored, with the toast confirming.
        db.mDb.execSQL("UPDATE Riddles SET answer = 'rotto' WHERE number = 1");
        settings.findViewById(R.id.btReset).performClick();
        assertEquals("Problema risolto, adesso puoi tornare al gioco !", ShadowToast.getTextOfLatestToast());
        assertEquals(400, db.RiddlesCount());
        assertEquals(answer, db.getRiddle(1).getAnswer());
        assertFalse(data.isHelpTipUsed());
        // Reset also clears the used helps and stores empty slots again.
        assertEquals("----", prefs.getString("level_inserted", null));

        // Clicking the id copies the stored user id to the clipboard.
        settings.findViewById(R.id.tvID).performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4242", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
