/*
 * Follows MusicPlayer through the menu's title music, silence once a game starts, the hero's
 * attack sound, and sound turned off in the pause options. The game loop is frozen around the
 * attack checks, so the test's own onAttack calls decide what plays. startThread lets the stage
 * run again before the pause menu is used.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    static int track() throws Exception {
        return Emulator.num("MusicPlayer", "currentTrack");
    }

    /**
     * True when any of MusicPlayer's players is in the STARTED state; an empty array gives false.
     */
    static boolean playing() throws Exception {
        for (Player player : (Player[]) Emulator.get("MusicPlayer", "players")) {
            if (player.getState() == Player.STARTED) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void titleMusicAttackSoundAndSoundOff() throws Exception {
        Emulator.toMenu();
        // The menu starts track 3, and that track's player must be running.
        assertEquals(3, track());
        Player title = ((Player[]) Emulator.get("MusicPlayer", "players"))[3];
        assertEquals(Player.STARTED, title.getState());

        Object game = Emulator.play(0);
        assertEquals(-1, track());
        Emulator.freeze();
        Emulator.waitFor("quiet", () -> !playing());   // the loop plays track 0 as it stops
        Emulator.call("MusicPlayer", "reset");
        Object hero = Emulator.get(game, "currentScene");
        FightRulesTest.frame(hero, 8, 2);
        Emulator.call(hero, "onAttack");
        // An attack plays track 0.
        assertEquals(0, track());
        assertTrue(playing());
        Emulator.waitFor("the sound's end", () -> !playing());
        Emulator.call(hero, "onAttack");   // again, after the host closed the player at its end
        assertTrue(playing());
        Emulator.call(Emulator.canvas(), "startThread");

        // Sound off in the options stops it, and nothing plays while it is off.
        Emulator.press(35);
        Emulator.waitScreen("MenuScreen2");
        // Down then confirm opens the pause menu's entry 1, the options. Confirming there turns
        // sound off, which must stop the player at once.
        Emulator.press(56);
        Emulator.press(53);
        Emulator.waitScreen("OptionsScreen");
        Emulator.press(53);
        assertFalse(playing());
        Emulator.press(35);
        Emulator.waitScreen("MenuScreen2");
        Emulator.press(35);
        Emulator.waitScreen("GameScreen");
        Emulator.freeze();
        Emulator.waitFor("quiet", () -> !playing());   // the loop plays track 0 as it stops
        FightRulesTest.frame(hero, 8, 2);
        Emulator.call(hero, "onAttack");
        // With sound off, an attack starts no player.
        assertFalse(playing());
    }
}
