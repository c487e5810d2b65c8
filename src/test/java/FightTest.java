/*
 * Plays stage 1-1 of a new game until the level counter reaches 1, then expects focus state 4 (the
 * wipe) followed by focus state 1 with the Stage 1-2 label; a fresh hero starts with 100 health
 * and 50 energy.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class FightTest {
    @Test
    public void stageClearedLeadsToTheNextStage() throws Exception {
        Emulator.toMenu();
        Object game = Emulator.play(0);
        Object hero = Emulator.get(game, "currentScene");
        assertEquals(100, Emulator.num(hero, "health"));
        assertEquals(50, Emulator.num(hero, "energy"));
        Emulator.fightUntil(game, () -> Emulator.num(game, "level") == 1);
        Emulator.waitFor("the wipe", () -> Emulator.num(game, "focusIndex") == 4);
        Emulator.waitFor("stage 1-2", () -> Emulator.num(game, "focusIndex") == 1);
        assertEquals(1, Emulator.num(game, "level"));
        assertEquals("Stage 1-2", Emulator.get(game, "levelLabel"));
        assertEquals(2, ((Vector<?>) Emulator.get(game, "sprites")).size() - 1);
    }
}
