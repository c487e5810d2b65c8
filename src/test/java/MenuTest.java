/*
 * Opens each main-menu page by its index through Emulator.choose and leaves it again with the back
 * key. The pages checked are the high-score table, the sound option, the help text's scrolling,
 * the About dialog and the quit question. The menu is brought up once for the whole class, and the
 * @Before check fails any test that a previous test left on another page.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's pages, each left again through back. */
public class MenuTest {
    @BeforeClass
    public static void menu() throws Exception {
        Emulator.toMenu();
    }

    @Before
    public void atMenu() throws Exception {
        assertEquals("MainMenuScreen", Emulator.screen());
    }

    static Object page() throws Exception {
        return Emulator.get(Emulator.canvas(), "currentScreen");
    }

    /**
     * Deleting a store that does not exist throws RecordStoreNotFoundException. The exception is
     * ignored, so a test can start with no store whether or not one was there.
     */
    static void deleteStore(String name) throws Exception {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
        }
    }

    static void back() throws Exception {
        Emulator.press(35);
        Emulator.waitScreen("MainMenuScreen");
    }

    @Test
    public void highScoresShowTheStoredTable() throws Exception {
        deleteStore("rank");
        Object scores = Emulator.get(Emulator.canvas(), "infoScreen");
        Emulator.call(scores, "addScore", 500);
        Emulator.call(scores, "addScore", 900);
        // Zeroing the in-memory scores lets the checks below prove that opening the page reloads
        // the table from the rank store.
        Emulator.set(scores, "scores", new int[6]);
        Emulator.choose(2);
        Emulator.waitScreen("HighScores");
        // Only two scores were stored, so two rows are counted and the other four of the six slots
        // stay 0.
        assertEquals(2, Emulator.num(page(), "count"));
        assertArrayEquals(new int[] { 900, 500, 0, 0, 0, 0 }, (int[]) Emulator.get(page(), "scores"));
        back();
    }

    @Test
    public void highScoreTableKeepsTheBestFiveInOrder() throws Exception {
        deleteStore("rank");
        Object table = Emulator.type("HighScores").getConstructor().newInstance();
        // Each pair is a score and the row it must be highlighted at. 100 lands at row 0. 300 goes
        // above it at 0. 200 fits between at 1. A second 200 goes below the first at 2. 50 lands
        // at the bottom at 4. 250 lands at 1 and pushes 50 out of the five kept.
        int[][] steps = {
            { 100, 0 }, { 300, 0 }, { 200, 1 }, { 200, 2 }, { 50, 4 }, { 250, 1 } };
        for (int[] step : steps) {
            Emulator.call(table, "addScore", step[0]);
            assertEquals("row of " + step[0], step[1], Emulator.num(table, "highlight"));
        }
        Emulator.call(table, "addScore", 40);   // below the fifth: left out
        Emulator.call(table, "addScore", 0);
        // A second table loaded from the rank store shows the five rows were written out. Its last
        // row is 100, so neither 40 nor 0 got in.
        Object stored = Emulator.type("HighScores").getConstructor().newInstance();
        Emulator.call(stored, "load");
        assertEquals(5, Emulator.num(stored, "count"));
        assertArrayEquals(new int[] { 300, 250, 200, 200, 100 },
            java.util.Arrays.copyOf((int[]) Emulator.get(stored, "scores"), 5));
    }

    @Test
    public void optionsToggleSoundAndStoreOnlyAChange() throws Exception {
        // With no xms1, a visit that changes nothing must leave the store uncreated.
        deleteStore("xms1");
        Emulator.choose(3);
        Emulator.waitScreen("OptionsScreen");
        back();
        assertFalse("nothing changed, nothing stored", RecordStore.listRecordStores() != null
            && java.util.Arrays.asList(RecordStore.listRecordStores()).contains("xms1"));

        Emulator.choose(3);
        Emulator.waitScreen("OptionsScreen");
        // The confirm key turns sound off on the page, but GameState takes the choice only when
        // the page is left.
        Emulator.press(53);
        assertFalse((Boolean) Emulator.get(page(), "soundOn"));
        assertTrue((Boolean) Emulator.get("GameState", "soundOn"));
        back();
        assertFalse((Boolean) Emulator.get("GameState", "soundOn"));
        RecordStore store = RecordStore.openRecordStore("xms1", false);
        // The choice is stored as a single byte, 0 for off, in the store's newest record.
        assertArrayEquals(new byte[] { 0 }, store.getRecord(store.getNextRecordID() - 1));
        store.closeRecordStore();

        // The next start reads the stored choice when it builds the page.
        Emulator.set("GameState", "soundOn", true);
        // Building the page reads xms1, so soundOn returns to false even though it was just set to
        // true.
        Emulator.type("OptionsScreen").getConstructor().newInstance();
        assertFalse((Boolean) Emulator.get("GameState", "soundOn"));

        Emulator.choose(3);
        Emulator.waitScreen("OptionsScreen");
        // Key 42 flips the setting too, turning sound back on for the tests that follow.
        Emulator.press(42);
        back();
        assertTrue((Boolean) Emulator.get("GameState", "soundOn"));
    }

    @Test
    public void helpScrollsWithinItsEnds() throws Exception {
        Emulator.choose(4);
        Emulator.waitScreen("TextScreen");
        // Pressing up at the top leaves scrollY at 30, the top position. scrollY falls as the text
        // moves down.
        Emulator.press(50);
        assertEquals(30, Emulator.num(page(), "scrollY"));
        // Presses down until moreBelow turns false. The cap of 20 presses makes a page that never
        // ends fail the test instead of hanging it.
        for (int i = 0; i < 20 && (Boolean) Emulator.get(page(), "moreBelow"); i++) {
            Emulator.press(56);
        }
        int bottom = Emulator.num(page(), "scrollY");
        assertTrue(bottom < 30);
        Emulator.press(56);
        // At the bottom, one more down press leaves the offset unchanged.
        assertEquals(bottom, Emulator.num(page(), "scrollY"));
        Emulator.press(50);
        // One up press moves the offset by 20; for example, a bottom of -50 becomes -30.
        assertEquals(bottom + 20, Emulator.num(page(), "scrollY"));
        Object help = page();
        back();
        // Leaving the page resets the same help object to the top, so the next visit starts at 30.
        assertEquals(30, Emulator.num(help, "scrollY"));
    }

    @Test
    public void aboutPageShowsAndGoesBack() throws Exception {
        Emulator.choose(5);
        Emulator.waitScreen("DialogScreen");
        assertEquals("About", Emulator.get(page(), "title"));
        // Key 51 is not a way out of the About dialog.
        Emulator.press(51);
        assertEquals("DialogScreen", Emulator.screen());
        back();
    }

    @Test
    public void quitQuestionClosesOnBack() throws Exception {
        // The MessageBox singleton is read once. Its visible flag shows whether the quit question
        // is up, and back closes the question without quitting.
        Object box = Emulator.get("MessageBox", "instance");
        Emulator.choose(6);
        assertTrue((Boolean) Emulator.get(box, "visible"));
        Emulator.press(35);
        assertFalse((Boolean) Emulator.get(box, "visible"));
        Emulator.press(35);   // back on the menu asks too
        assertTrue((Boolean) Emulator.get(box, "visible"));
        Emulator.press(35);
        assertFalse((Boolean) Emulator.get(box, "visible"));
        assertEquals("MainMenuScreen", Emulator.screen());
    }
}
