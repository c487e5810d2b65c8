/*
 * Starts the MIDlet, moves the language selection two places down from English to Français and
 * confirms it. After the splash, the main menu's first label must be French.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void languageChosenLeadsThroughIntroToMenu() throws Exception {
        Emulator.start();
        Emulator.waitScreen("LanguageScreen");
        Object languages = Emulator.get(Emulator.get(Emulator.canvas(), "currentScreen"), "languages");
        assertArrayEquals(new String[] { "English", "Čeština", "Français", "Italiano", "Español", "Deutsch" },
            (String[]) languages);
        Emulator.press(56);
        Emulator.press(56);
        Emulator.press(51);   // ignored
        assertEquals("LanguageScreen", Emulator.screen());
        Emulator.press(53);
        Emulator.waitScreen("SplashScreen");
        Emulator.waitScreen("MainMenuScreen");
        String[] labels = (String[]) Emulator.get(Emulator.get(Emulator.canvas(), "menuScreen"), "labels");
        assertEquals("Nouvelle partie", labels[0]);
    }
}
