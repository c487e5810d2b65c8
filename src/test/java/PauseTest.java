/*
 * Drives a running stage into the pause menu and its entries, through the MIDlet being hidden and
 * shown again, and through the cheat key. All tests share the one game in the static field, so
 * each test must end on GameScreen with that stage running. The quitting test starts a new game
 * from the stage's save, so any test that runs after it still finds a stage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The pause menu, the MIDlet hidden and shown again, and the cheat key without CHEAT. */
public class PauseTest {
    static Object game;

    @BeforeClass
    public static void stage() throws Exception {
        Emulator.toMenu();
        game = Emulator.play(0);
    }

    static Object page() throws Exception {
        return Emulator.get(Emulator.canvas(), "currentScreen");
    }

    /**
     * Moves the selection down with key 56 until it reaches the given index, then confirms with
     * 53. An index the menu never reaches would loop forever.
     */
    static void entry(int index) throws Exception {
        while (Emulator.num(page(), "selectedIndex") != index) {
            Emulator.press(56);
        }
        Emulator.press(53);
    }

    @Test
    public void pauseMenuShowsMovesAndOptionsAndGoesBackToTheStage() throws Exception {
        int level = Emulator.num(game, "level");
        Emulator.press(35);
        Emulator.waitScreen("MenuScreen2");
        Object pause = page();
        entry(0);
        Emulator.waitScreen("OptionsScreen2");
        Emulator.press(56);
        // In OptionsScreen2 one down press scrolls by 8. Two up presses bring the offset back only
        // to 0, so 0 is the top limit.
        assertEquals(-8, Emulator.num(page(), "scrollOffset"));
        Emulator.press(50);
        Emulator.press(50);
        assertEquals(0, Emulator.num(page(), "scrollOffset"));
        Emulator.press(35);
        Emulator.waitScreen("MenuScreen2");
        entry(1);
        Emulator.waitScreen("OptionsScreen");
        Emulator.press(35);
        // Back from the options returns to the same pause-menu object, not a new one.
        Emulator.waitFor("the pause menu", () -> page() == pause);
        entry(2);
        // Entry 2 asks the quit question.
        assertTrue((Boolean) Emulator.get(Emulator.get("MessageBox", "instance"), "visible"));
        Emulator.press(35);   // no: the question closes
        assertFalse((Boolean) Emulator.get(Emulator.get("MessageBox", "instance"), "visible"));
        assertSame(pause, page());
        Emulator.press(35);
        Emulator.waitScreen("GameScreen");
        // Back from the pause menu resumes play in focus state 1 on the same level.
        assertEquals(1, Emulator.num(game, "focusIndex"));
        assertEquals(level, Emulator.num(game, "level"));
    }

    @Test
    public void theCheatKeyDoesNothingWithoutCheat() throws Exception {
        Object hero = Emulator.get(game, "currentScene");
        Emulator.set(hero, "health", 30);
        Emulator.set(hero, "guardTicks", 100);   // no blow lands meanwhile
        // Key 49 is the cheat key. Without CHEAT, health stays at 30.
        Emulator.press(49);
        assertEquals(30, Emulator.num(hero, "health"));
    }

    @Test
    public void hidingTheMidletPausesTheStageAndShowingItWaits() throws Exception {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Display display = Display.getDisplay(midlet);
        Displayable canvas = display.getCurrent();
        // Showing another Displayable hides the canvas, which opens the pause menu and sets
        // paused.
        display.setCurrent(new Form("other"));
        Emulator.waitFor("the pause menu", () -> "MenuScreen2".equals(Emulator.screen()));
        assertTrue((Boolean) Emulator.get(Emulator.canvas(), "paused"));
        // Sleeping 2 s before recording the time means the wait below accepts only a show stamp
        // made after the hide.
        Thread.sleep(2000);
        long hidden = System.currentTimeMillis();
        display.setCurrent(canvas);
        Emulator.waitFor("shown", () -> ((Number) Emulator.get(Emulator.canvas(), "lastShowTime")).longValue() >= hidden);
        int index = Emulator.num(page(), "selectedIndex");
        Emulator.press(56);   // within 1.5 s: ignored
        assertEquals(index, Emulator.num(page(), "selectedIndex"));
        assertEquals(-1, Emulator.num("MusicPlayer", "currentTrack"));   // no title music in a game
        // paused clears by itself after that interval, and then key presses count again.
        Emulator.waitFor("the pause to end", () -> !(Boolean) Emulator.get(Emulator.canvas(), "paused"));
        Emulator.press(56);
        // The pause menu has three entries and the selection wraps, so from index 2 a down press
        // gives 0.
        assertEquals((index + 1) % 3, Emulator.num(page(), "selectedIndex"));
        Emulator.press(35);
        Emulator.waitScreen("GameScreen");
    }

    @Test
    public void quittingFromThePauseMenuDropsTheGame() throws Exception {
        Emulator.quitToMenu();
        assertNull(Emulator.get("GameScreen", "instance"));
        game = Emulator.play(1);   // the stage's save
    }
}
