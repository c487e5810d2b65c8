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
        if (jadLines.length > 0) {
            File copy = File.createTempFile("game", ".jad");
            copy.deleteOnExit();
            try (FileWriter out = new FileWriter(copy)) {
                for (String line : Files.readAllLines(jad.toPath())) {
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
        waitFor("the canvas", () -> MIDletBridge.getCurrentMIDlet() != null
            && (loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader()) != null
            && get("MainCanvas", "instance") != null);
        // The canvas drops a press that comes within 250 ms of the one before, or of its start.
        Thread.sleep(300);
    }

    /** Starts the MIDlet, picks English and waits for the main menu. */
    public static void toMenu(String... jadLines) throws Exception {
        start(jadLines);
        waitScreen("LanguageScreen");
        press(53);
        waitScreen("MainMenuScreen");
        Thread.sleep(300);
    }

    /** From the main menu, the entry at index (0 new game, 1 continue) up to the stage's start. */
    public static Object play(int entry) throws Exception {
        choose(entry);
        waitScreen("GameScreen");
        Object game = get("GameScreen", "instance");
        waitFor("the stage", () -> num(game, "focusIndex") == 1 && (Boolean) get("Sprite", "inputEnabled"));
        return game;
    }

    /** Moves the main menu's cursor to an entry and selects it. */
    public static void choose(int entry) throws Exception {
        Object menu = get(canvas(), "menuScreen");
        while (num(menu, "selectedIndex") != entry) {
            press(num(menu, "selectedIndex") < entry ? 56 : 50);
        }
        press(53);
    }

    /** From a stage, through the pause menu's third entry, back to the main menu. */
    public static void quitToMenu() throws Exception {
        press(35);
        waitScreen("MenuScreen2");
        Object pause = get(canvas(), "currentScreen");
        while (num(pause, "selectedIndex") != 2) {
            press(56);
        }
        press(53);
        press(42);
        waitScreen("MainMenuScreen");
        Thread.sleep(300);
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
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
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
        Thread.sleep(240);
    }

    public static Class<?> type(String name) throws Exception {
        return Class.forName(name, true, loader);
    }

    public static Object get(Object target, String name) throws Exception {
        Field f = field(target, name);
        return f.get(target instanceof String ? null : target);
    }

    public static int num(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    public static void set(Object target, String name, Object value) throws Exception {
        Field f = field(target, name);
        Object owner = target instanceof String ? null : target;
        if (f.getType() == short.class) {
            f.setShort(owner, ((Number) value).shortValue());
        } else {
            f.set(owner, value);
        }
    }

    private static Field field(Object target, String name) throws Exception {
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
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof String ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
