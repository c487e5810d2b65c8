/*
 * Confirms the quit question from the main menu and checks that the MIDlet keeps running while the
 * logo plays, then ends after more than 15 logo ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
    @Test
    public void confirmedQuitShowsTheLogoAndEndsTheMidlet() throws Exception {
        Emulator.toMenu();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        Object menu = Emulator.get(Emulator.canvas(), "menuScreen");
        Emulator.choose(6);
        Emulator.press(42);
        assertTrue((Boolean) Emulator.get(menu, "quitRequested"));
        assertEquals(midlet, MIDletBridge.getCurrentMIDlet());
        Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertTrue(Emulator.num(menu, "logoTicks") > 15);
    }
}
