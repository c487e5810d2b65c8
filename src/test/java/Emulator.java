import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the packed game headless in MicroEmulator, with the handset descriptor, the way the
 * start command does, and reaches its objects through the MIDlet's own class loader.
 */
public final class Emulator {
    public static ClassLoader loader;

    /** Starts the MIDlet; extra lines are added to its JAD. */
    public static void start(String... jadLines) throws Exception {
        File jad = new File(System.getProperty("game.jad"));
        // Without extra lines, the JAD is used as it stands.
        if (jadLines.length > 0) {
            File copy = File.createTempFile("game", ".jad");
            copy.deleteOnExit();
            try (FileWriter out = new FileWriter(copy)) {
                for (String line : Files.readAllLines(jad.toPath())) {
                    // The copy lives in the temp directory, so the jar URL is rewritten as an
                    // absolute URI of game.jar beside the original JAD.
                    out.write(line.startsWith("MIDlet-Jar-URL") ? "MIDlet-Jar-URL: "
                        + new File(jad.getParentFile(), "game.jar").toURI() : line);
                    out.write("\n");
                }
                for (String line : jadLines) {
                    out.write(line + "\n");
                }
            }
            jad = copy;
        }
        Headless.main(new String[] { "--device", "handset/device.xml", jad.getPath() });
        // loader is captured here first, since get with a class name goes through type(), which
        // needs it.
        waitFor("the canvas", () -> MIDletBridge.getCurrentMIDlet() != null
            && (loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader()) != null
            && get("MainCanvas", "instance") != null);
        // The canvas takes no key for 1.5 s after it is shown.
        waitFor("keys", () -> ((Number) get(canvas(), "lastShowTime")).longValue() > 0
            && !(Boolean) get(canvas(), "paused"));
    }

    /** Starts the MIDlet, picks English and waits for the main menu. */
    public static void toMenu(String... jadLines) throws Exception {
        start(jadLines);
        waitScreen("LanguageScreen");
        press(53);
        waitMenu();
    }

    /** From the main menu, the entry at index (0 new game, 1 continue) up to the stage's start. */
    public static Object play(int entry) throws Exception {
        choose(entry);
        waitScreen("GameScreen");
        Object game = get("GameScreen", "instance");
        waitFor("the stage", () -> num(game, "focusIndex") == 1 && (Boolean) get("Sprite", "inputEnabled"));
        return game;
    }

    /** Waits for the main menu and the frames it lets pass before it takes keys. */
    public static void waitMenu() throws Exception {
        waitFor("the main menu", () -> "MainMenuScreen".equals(screen()) && num(get(canvas(), "menuScreen"), "openTicks") > 3);
    }

    /** Moves the main menu's cursor to an entry and selects it. */
    public static void choose(int entry) throws Exception {
        Object menu = get(canvas(), "menuScreen");
        while (num(menu, "selectedIndex") != entry) {
            // Key 56 ('8') moves down and 50 ('2') up. The entry must be one the menu has, since
            // this loop has no time limit.
            press(num(menu, "selectedIndex") < entry ? 56 : 50);
        }
        press(53);
    }

    /** From a stage, through the pause menu's third entry, back to the main menu. */
    public static void quitToMenu() throws Exception {
        // Key 35 is '#'.
        press(35);
        waitScreen("MenuScreen2");
        Object pause = get(canvas(), "currentScreen");
        while (num(pause, "selectedIndex") != 2) {
            press(56);
        }
        press(53);
        press(42);
        waitMenu();
    }

    /**
     * Fights on until the condition holds: the hero is kept alive, every enemy is made weak, with
     * no respawns, and the hero goes up to one and strikes.
     */
    public static void fightUntil(Object game, Condition done) throws Exception {
        Object hero = get(game, "currentScene");
        // The whole fight is given 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!done.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the fight did not end");
            }
            Object target = null;
            for (Object s : (java.util.Vector<?>) get(game, "sprites")) {
                // Classes come from the MIDlet's loader, so they are compared by name, not by
                // class object.
                if (s.getClass().getName().equals("Enemy")) {
                    set(s, "health", 1);
                    set(s, "spawnsLeft", 0);
                    target = s;
                }
            }
            if (target != null && num(game, "focusIndex") == 1) {
                set(hero, "health", 100);
                int dx = num(target, "posX") - num(hero, "posX");
                int dy = num(target, "posY") - num(hero, "posY");
                if ((dx > 0 ? 1 : -1) != num(hero, "direction")) {
                    // The hero first turns toward the target with 54 ('6') for right or 52 ('4')
                    // for left.
                    press(dx > 0 ? 54 : 52);
                } else if (Math.abs(dx) > 26 || Math.abs(dy) > 6) {
                    // The rows are closed first, then the gap in x. Holding the key for 150 ms
                    // walks rather than taps.
                    int key = Math.abs(dy) > 6 ? (dy > 0 ? 56 : 50) : (dx > 0 ? 54 : 52);
                    call(canvas(), "keyPressed", key);
                    Thread.sleep(150);
                    call(canvas(), "keyReleased", key);
                    Thread.sleep(150);
                } else {
                    press(53);
                }
            } else {
                Thread.sleep(100);
            }
        }
    }

    /** The record SaveData writes: level, health, energy, lives (short) and score (int). */
    public static void save(int level, int health, int energy, int lives, int score) throws Exception {
        // Little-endian: lives 3 gives 03 00, and score 1000 gives E8 03 00 00. Each one-byte
        // value keeps only its low 8 bits.
        byte[] data = { (byte) level, (byte) health, (byte) energy, (byte) lives, (byte) (lives >> 8),
            (byte) score, (byte) (score >> 8), (byte) (score >> 16), (byte) (score >> 24), 0 };
        call("RecordStorage", "saveRecord", "xms0", data, data.length);
    }

    /** Stops the canvas's loop, so a test can set a scene and run the game's code itself. */
    public static void freeze() throws Exception {
        set(canvas(), "thread", null);
        Thread.sleep(200);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Polls every 20 ms for up to 60 seconds.
            Thread.sleep(20);
        }
    }

    public static Object canvas() throws Exception {
        return get("MainCanvas", "instance");
    }

    public static String screen() throws Exception {
        Object screen = get(canvas(), "currentScreen");
        return screen == null ? null : screen.getClass().getName();
    }

    public static void waitScreen(String name) throws Exception {
        waitFor(name, () -> name.equals(screen()));
    }

    /** Presses and releases a key, then waits out the canvas's 250 ms between presses. */
    public static void press(int key) throws Exception {
        call(canvas(), "keyPressed", key);
        Thread.sleep(60);
        call(canvas(), "keyReleased", key);
        // 60 + 240 = 300 ms per press, past the 250 ms the canvas needs.
        Thread.sleep(240);
    }

    public static Class<?> type(String name) throws Exception {
        return Class.forName(name, true, loader);
    }

    public static Object get(Object target, String name) throws Exception {
        Field f = field(target, name);
        // A String target names a class, and its static field is read with a null receiver.
        return f.get(target instanceof String ? null : target);
    }

    public static int num(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof String ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        // The search walks up the superclasses so inherited private fields are found, and throws
        // only once the top class lacks the field.
        for (Class<?> c = target instanceof String ? type((String) target) : target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    public static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = target instanceof String ? type((String) target) : target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Methods are matched by name and argument count only, and getDeclaredMethods has
                // no fixed order, so overloads with the same count can't be told apart.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof String ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
