/*
 * Starts the game with the extra JAD line CHEAT: on, enters a new stage, weakens the hero, and
 * expects one key press to restore its health and energy.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CheatTest {
    @Test
    public void withCheatOnOneRefillsTheHero() throws Exception {
        Emulator.toMenu("CHEAT: on");
        Object game = Emulator.play(0);
        Object hero = Emulator.get(game, "currentScene");
        Emulator.set(hero, "guardTicks", 100);   // no blow lands meanwhile
        Emulator.set(hero, "health", 30);
        Emulator.set(hero, "energy", 5);
        // 49 is the MIDP key code of the 1 key.
        Emulator.press(49);
        assertEquals(100, Emulator.num(hero, "health"));
        assertEquals(100, Emulator.num(hero, "energy"));
    }
}
