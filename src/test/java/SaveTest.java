/*
 * Starts games with and without the xms0 save and checks the restored stage, hero and GameState
 * values. It reads the record back through RecordStorage.loadRecord. The @Before method deletes
 * xms0 so every test begins without it, and each game test returns to the menu through quitToMenu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** New game and Continue, with and without the save xms0. */
public class SaveTest {
    @BeforeClass
    public static void menu() throws Exception {
        Emulator.toMenu();
    }

    @Before
    public void noSave() throws Exception {
        try {
            RecordStore.deleteRecordStore("xms0");
        } catch (RecordStoreNotFoundException e) {
        }
    }

    static byte[] saved() throws Exception {
        return (byte[]) Emulator.call("RecordStorage", "loadRecord", "xms0");
    }

    @Test
    public void continueResumesTheSavedStageAndSavesAgain() throws Exception {
        // The arguments are level, health, energy, lives and score, matched one by one by the
        // checks below. Level 2 is Stage 1-3.
        Emulator.save(2, 40, 30, 3, 1234);
        Object game = Emulator.play(1);
        Object hero = Emulator.get(game, "currentScene");
        assertEquals(2, Emulator.num(game, "level"));
        assertEquals("Stage 1-3", Emulator.get(game, "levelLabel"));
        assertEquals(40, Emulator.num(hero, "health"));
        assertEquals(30, Emulator.num(hero, "energy"));
        assertEquals(8, Emulator.num(hero, "reloadTicks"));   // the guard after a blow
        assertEquals(1234, Emulator.num("GameState", "score"));
        assertEquals(3, Emulator.num("GameState", "lives"));
        // After the start, the record holds the loaded level, health, energy and lives in its
        // first four bytes.
        assertArrayEquals(new byte[] { 2, 40, 30, 3, 0, (byte) 0xd2, 4, 0, 0, 0 }, saved());
        Emulator.quitToMenu();
    }

    @Test
    public void aBossStageWritesNoSave() throws Exception {
        // Level 3 is Stage 1-4, whose boss is the Warlord.
        Emulator.save(3, 60, 20, 0, 5);
        Object game = Emulator.play(1);
        assertEquals("Stage 1-4", Emulator.get(game, "levelLabel"));
        assertEquals("Warlord", Emulator.get(Emulator.get(game, "targetSprite"), "name"));
        // Compared with the record exactly as it was written before play.
        assertArrayEquals(new byte[] { 3, 60, 20, 0, 0, 5, 0, 0, 0, 0 }, saved());
        Emulator.quitToMenu();
    }

    @Test
    public void continueWithoutASaveStartsANewGame() throws Exception {
        // Without xms0, Continue falls back to a new game at level 0 with full health, and
        // afterwards a record starting with level 0 exists.
        Object game = Emulator.play(1);
        assertEquals(0, Emulator.num(game, "level"));
        assertEquals(100, Emulator.num(Emulator.get(game, "currentScene"), "health"));
        assertEquals(0, saved()[0]);
        Emulator.quitToMenu();
    }

    @Test
    public void newGameOverASaveAsksFirst() throws Exception {
        // A save at level 5 makes New game ask first on HelpScreen. Back declines and returns to
        // the menu, while key 42 accepts.
        Emulator.save(5, 40, 30, 0, 99);
        Emulator.choose(0);
        Emulator.waitScreen("HelpScreen");
        Emulator.press(35);
        Emulator.waitMenu();
        Emulator.choose(0);
        Emulator.waitScreen("HelpScreen");
        Emulator.press(42);
        Emulator.waitScreen("GameScreen");
        Object game = Emulator.get("GameScreen", "instance");
        Emulator.waitFor("the stage", () -> Emulator.num(game, "focusIndex") == 1);
        // Accepting replaces the save's level 5 and score 99 with level 0, score 0 and a fresh
        // hero at 100 health and 50 energy.
        assertEquals(0, Emulator.num(game, "level"));
        assertEquals(0, Emulator.num("GameState", "score"));
        assertEquals(100, Emulator.num(Emulator.get(game, "currentScene"), "health"));
        assertEquals(50, Emulator.num(Emulator.get(game, "currentScene"), "energy"));
        assertEquals(0, saved()[0]);
        Emulator.waitFor("input", () -> (Boolean) Emulator.get("Sprite", "inputEnabled"));
        Emulator.quitToMenu();
    }
}
