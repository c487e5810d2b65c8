/*
 * Starts games through Continue from a save written by Emulator.save and follows them to three
 * ends: a beaten boss leads through the tally to the next stage group, the hero's death leads to
 * the high-score table, and the last stage leads to the table with the save deleted. The table is
 * the canvas's infoScreen. Each test finishes back at the main menu, so the next one can start
 * there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ends of a stage group and of the game, reached from saves as Continue does. */
public class FlowTest {
    @BeforeClass
    public static void menu() throws Exception {
        Emulator.toMenu();
    }

    static Object table() throws Exception {
        return Emulator.get(Emulator.canvas(), "infoScreen");
    }

    @Test
    public void aBeatenBossLeadsThroughTheTallyToTheNextGroup() throws Exception {
        // As SaveTest's checks show, the arguments are level, health, energy, lives and score.
        // Level 3 is Stage 1-4, a boss stage, and this hero has no lives left.
        Emulator.save(3, 50, 10, 0, 1000);
        Object game = Emulator.play(1);
        Object hero = Emulator.get(game, "currentScene");
        Object boss = Emulator.get(game, "targetSprite");
        assertEquals(200, Emulator.num(boss, "maxHealth"));
        Emulator.set(hero, "health", 50);
        Emulator.fightUntil(game, () -> Emulator.get(game, "targetSprite") == null);
        assertEquals(100, Emulator.num(hero, "health"));   // the boss's fall refills the hero
        Emulator.waitFor("the tally", () -> Emulator.num(game, "focusIndex") == 3);
        int score = Emulator.num("GameState", "score");
        // The score must be at least the saved 1000 plus a 2000 bonus for the boss, before the
        // tally adds anything.
        assertTrue("the boss's bonus", score >= 1000 + 2000);
        assertEquals(1, Emulator.num("GameState", "stage"));
        int energy = Emulator.num(hero, "energy");
        Emulator.waitFor("the tally's rows", () -> Emulator.num(game, "frame") > 12);
        Emulator.press(53);
        // Confirming the tally adds 2000, then 100 * 10, then 20 per energy point left. With 10
        // energy that is 2000 + 1000 + 200 = 3200 on top of the score read when the tally
        // appeared.
        assertEquals(score + 2000 + 100 * 10 + energy * 20, Emulator.num("GameState", "score"));
        assertEquals(0, Emulator.num("GameState", "stage"));
        Emulator.waitFor("stage 2-1", () -> Emulator.num(game, "focusIndex") == 1);
        assertEquals("Stage 2-1", Emulator.get(game, "levelLabel"));
        // The rewritten save starts with level 4, the first stage of group 2. Four levels make a
        // group: level 2 is Stage 1-3, level 3 is Stage 1-4 and level 15 is Stage 4-4.
        assertEquals(4, ((byte[]) Emulator.call("RecordStorage", "loadRecord", "xms0"))[0]);
        Emulator.waitFor("input", () -> (Boolean) Emulator.get("Sprite", "inputEnabled"));
        Emulator.quitToMenu();
    }

    @Test
    public void theHerosDeathEndsTheGameAtTheHighScores() throws Exception {
        // With one health point and no lives, the hero's death ends the game, and the saved 700
        // must appear in the table's highlighted row.
        Emulator.save(1, 1, 0, 0, 700);
        Object game = Emulator.play(1);
        Emulator.waitFor("game over", () -> Emulator.num(game, "finishDelay") > 0);
        Emulator.waitScreen("HighScores");
        assertEquals(700, ((int[]) Emulator.get(table(), "scores"))[Emulator.num(table(), "highlight")]);
        Emulator.press(35);
        Emulator.waitMenu();
    }

    @Test
    public void theLastStageEndsAtTheCompletePageAndTheTable() throws Exception {
        Emulator.save(15, 90, 90, 0, 40000);
        Object game = Emulator.play(1);
        assertEquals("Stage 4-4", Emulator.get(game, "levelLabel"));
        Emulator.fightUntil(game, () -> (Boolean) Emulator.get(game, "gameOver"));
        Emulator.press(42);
        Emulator.waitFor("the final tally", () -> Emulator.num(game, "focusIndex") == 3 && Emulator.num(game, "frame") > 12);
        // Ending level 15, the last stage, moves the counter to 16 instead of opening a later
        // stage.
        assertEquals(16, Emulator.num(game, "level"));
        Emulator.press(53);
        Emulator.waitScreen("HighScores");
        int score = Emulator.num("GameState", "score");
        assertTrue(score > 40000 + 2000);
        assertEquals(score, ((int[]) Emulator.get(table(), "scores"))[Emulator.num(table(), "highlight")]);
        // Finishing the game deletes the save: either no record store exists, or none of them is
        // named xms0.
        assertTrue("the save is gone", RecordStore.listRecordStores() == null
            || !java.util.Arrays.asList(RecordStore.listRecordStores()).contains("xms0"));
        Emulator.press(35);
        Emulator.waitMenu();
    }
}
