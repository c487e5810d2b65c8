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
        long end = System.currentTimeMillis() + 60000;
        while (Emulator.num(game, "level") == 0 && System.currentTimeMillis() < end) {
            Object target = null;
            for (Object s : (Vector<?>) Emulator.get(game, "sprites")) {
                if (s.getClass().getName().equals("Enemy")) {
                    // Weak enemies with no respawns: every landed blow kills.
                    Emulator.set(s, "health", 1);
                    Emulator.set(s, "evilJitterNum", 0);
                    target = s;
                }
            }
            if (target != null && Emulator.num(game, "focusIndex") == 1) {
                int side = Emulator.num(target, "posX") > Emulator.num(hero, "posX") ? 1 : -1;
                if (side != Emulator.num(hero, "direction")) {
                    Emulator.press(side == 1 ? 54 : 52);
                }
                Emulator.press(53);
            } else {
                Thread.sleep(100);
            }
        }
        Emulator.waitFor("the wipe", () -> Emulator.num(game, "focusIndex") == 4);
        Emulator.waitFor("stage 1-2", () -> Emulator.num(game, "focusIndex") == 1);
        assertEquals(1, Emulator.num(game, "level"));
        assertEquals("Stage 1-2", Emulator.get(game, "levelLabel"));
        assertEquals(2, ((Vector<?>) Emulator.get(game, "sprites")).size() - 1);
    }
}
