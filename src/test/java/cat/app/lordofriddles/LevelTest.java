/*
 * Checks the Level model directly on real riddles: moving letters between pool and answer slots,
 * the remove, show and free-tip helps, and saving and restoring progress. In the pool '-' marks a
 * tile placed in a slot and '+' one taken by a help; in the slots '-' is empty and an upper-case
 * letter came from a help.
 */
package cat.app.lordofriddles;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.models.Riddle;

import org.junit.Test;

import static org.junit.Assert.*;

public class LevelTest extends AppTest {

    private static String s(char[] c) {
        return new String(c);
    }

    /**
     * Deletes every character matching pattern and returns what is left, so "[^+]" counts the '+'
     * tiles, e.g. "ab+c+" gives 2.
     */
    private static int count(char[] c, String pattern) {
        return s(c).replaceAll(pattern, "").length();
    }

    private static void fill(Level l) {
        String ans = l.getAnswer();
        for (int i = 0; i < ans.length(); i++) {
            if (l.getInsertedLetters()[i] == '-') {
                assertNotNull(l.selectLetter(s(l.getSelectedLetters()).indexOf(ans.charAt(i))));
            }
        }
    }

    @Test
    public void letterMoves() {
        Level l = new Level(intro, 1, false);
        String pool = s(l.getSelectedLetters()), ans = l.getAnswer();
        int c0 = pool.indexOf(ans.charAt(0)), c1 = pool.indexOf(ans.charAt(1));
        assertNotNull(l.selectLetter(c0));
        assertNull(l.selectLetter(c0));
        l.selectLetter(c1);
        l.removeLetter(0);
        // Removing slot 0 puts tile c0 back, so only the c1 tile still reads '-'.
        assertEquals(pool, s(l.getSelectedLetters()).replace('-', ans.charAt(1)));
        assertEquals("-" + ans.charAt(1), s(l.getInsertedLetters()).substring(0, 2));
        l.selectLetter(c0);
        assertEquals(ans.substring(0, 2), s(l.getInsertedLetters()).substring(0, 2));
        // Fills the remaining slots in pool order; with every slot full, selecting tile 11 is
        // refused and leaves it unchanged.
        for (int i = 0; s(l.getInsertedLetters()).contains("-"); i++) l.selectLetter(i);
        assertNull(l.selectLetter(11));
        assertEquals(pool.charAt(11), l.getSelectedLetters()[11]);
        assertFalse(l.isSolved());

        l.helpShowLetter();
        l.selectLetter(11);
        // Reset keeps the revealed letter and empties every other slot; resetLetters leaves only
        // the revealed tile as '+' and none as '-'.
        l.resetInserted();
        assertEquals(1, count(l.getInsertedLetters(), "[^A-Z]"));
        assertEquals(ans.length() - 1, count(l.getInsertedLetters(), "[^-]"));
        assertEquals(1, count(l.resetLetters(), "[^+]"));
        assertEquals(0, count(l.getSelectedLetters(), "[^-]"));
        fill(l);
        assertTrue(l.isSolved());
    }

    @Test
    public void removeLettersKeepsTheAnswerAndDisablesItself() {
        GameData gd = new GameData(intro);
        // Each run starts with reset helps: one removal takes 3 tiles and sets the multiplier to
        // 2, a second takes 3 more and uses the help up.
        for (int run = 0; run < 20; run++) {
            gd.resetHelps();
            Level l = new Level(intro, 1, false);
            l.helpRemoveLetters();
            assertEquals(3, count(l.getSelectedLetters(), "[^+]"));
            assertEquals(2, gd.helpRemoveMultiplier());
            l.helpRemoveLetters();
            assertEquals(6, count(l.getSelectedLetters(), "[^+]"));
            assertTrue(gd.isHelpRemoveUsed());
            fill(l);
            assertTrue(l.isSolved());
        }
    }

    @Test
    public void showLetterRevealsAndDisablesAtHalf() {
        GameData gd = new GameData(intro);
        Level l = new Level(intro, 7, false);
        String ans = l.getAnswer();
        // The help lasts len - len/2 uses, e.g. 3 for a 5-letter answer; each adds one correct
        // upper-case letter and one '+' tile, and only the last marks it used.
        for (int used = 1; used <= ans.length() - ans.length() / 2; used++) {
            assertFalse(gd.isHelpShowUsed());
            char[] slots = l.helpShowLetter();
            assertEquals(used, count(slots, "[^A-Z]"));
            assertEquals(used, count(l.getSelectedLetters(), "[^+]"));
            for (int i = 0; i < slots.length; i++) {
                assertTrue(slots[i] == '-' || slots[i] == Character.toUpperCase(ans.charAt(i)));
            }
        }
        assertTrue(gd.isHelpShowUsed());

        l = new Level(intro, 1, false);
        assertEquals(Character.toUpperCase(l.getAnswer().charAt(1)), l.helpShowChosenLetter(1)[1]);
    }

    @Test
    public void controllerPlaysTheRiddleItLoaded() {
        GameController c = new GameController(intro);
        // After a help on the first riddle, the riddle loaded next still reveals its first letter
        // first.
        Riddle r = c.loadNextRiddle();
        assertNotNull(c.select(s(r.getLetters()).indexOf(r.getAnswer().charAt(0))));
        c.helpShowLetter();
        r = c.loadNextRiddle();
        assertEquals(Character.toUpperCase(r.getAnswer().charAt(0)), c.helpShowLetter().getLetter());
    }

    @Test
    public void freeTipStoresItselfUsed() {
        Database db = new Database(intro);
        db.open();
        assertEquals(db.getRiddle(1).getTitle(), new Level(intro, 1, false).helpShowFreeTip());
        assertTrue(new GameData(intro).isHelpFreeUsed());
        db.close();
    }

    @Test
    public void progressRoundTripsOutsideSelectionMode() {
        Level l = new Level(intro, 1, false);
        l.helpRemoveLetters();
        l.helpShowLetter();
        l.incrementAttempt();
        l.saveLevel();
        // Level 2 is saved in selection mode after level 1; restoring level 1 still gives its own
        // pool, slots and attempt count.
        Level replay = new Level(intro, 2, true);
        replay.helpRemoveLetters();
        replay.helpShowLetter();
        replay.saveLevel();
        Level back = new Level(intro, 1, false);
        back.retrieveLastLevel();
        assertEquals(s(l.getSelectedLetters()), s(back.getSelectedLetters()));
        assertEquals(s(l.getInsertedLetters()), s(back.getInsertedLetters()));
        assertEquals(1, back.getAttempt());
    }
}
