/*
 * The 132 by 176 application canvas: it publishes itself as instance, builds the font, holds the
 * shared screens and images, folds keys to digit codes, and starts new games. Screens reach the
 * font, images and key tests through instance, so the constructor sets it before loading the font
 * or creating the first screen. prepareAssets must run before screens use menuScreen, healthIcon
 * or the other lazily filled fields.
 */
import javax.microedition.lcdui.Image;

public final class MainCanvas extends GameCanvas {
    public static MainCanvas instance;
    public static int chosenLanguage = 0;
    public Image healthIcon;
    public Image titleLogo;
    public MainMenuScreen menuScreen;
    public HighScores infoScreen;
    public TextScreen textScreen;
    public OptionsScreen optionsScreen;
    public DialogScreen dialogScreen;
    public LanguageScreen startScreen;
    public BitmapFont font;

    public MainCanvas() {
        super(132, 176, 140);
        instance = this;
        loadFont();
        startScreen = new LanguageScreen();
        setScreen(startScreen);
    }

    /**
     * Each call installs a new splash screen.
     */
    public final void update() {
        setScreen(new SplashScreen());
    }

    /**
     * The width table starts at '!', so entry i is the width of the character '!' plus i. Any load
     * error is swallowed.
     */
    public final void loadFont() {
        try {
            // Character widths
            short[] widths = {1, 3, 5, 4, 5, 5, 1, 2, 2, 6, 3, 2, 3, 1, 5, 4,
                    2, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 3, 3, 3, 4,
                    5, 4, 4, 3, 4, 3, 3, 4, 4, 3, 4, 4, 3, 5, 4,
                    4, 4, 4, 4, 4, 3, 4, 4, 5, 4, 4, 3, 2, 5, 2,
                    3, 3, 3, 5, 5, 5, 5, 1, 5, 4, 4, 5, 5, 5, 5,
                    5, 5, 5, 5, 5, 5, 5, 5, 5, 1, 5, 5, 2, 5, 8,
                    6, 3, 3, 4, 3, 5, 5, 5, 5, 3, 5, 5, 5, 3, 3, 5};

            font = new BitmapFont();
            Image fontImg = UiUtil.loadImage("/nfont.png");
            font.setup(fontImg, '!', widths);
        } catch (Exception e) {
        }
    }

    /**
     * Drops only the title logo and asks for a collection; the next prepareAssets call loads it
     * again.
     */
    public final void unloadImages() {
        titleLogo = null;
        System.gc();
    }

    /**
     * Creates each image and screen only while its field is null, so repeated calls reuse earlier
     * objects; MusicPlayer.init runs on every call and the result is always true.
     */
    public final boolean prepareAssets(int d) throws Exception {
        if (healthIcon == null) {
            healthIcon = UiUtil.loadImage("/item_hp.png");
        }
        if (titleLogo == null) {
            titleLogo = UiUtil.loadImage("/title_logo.png");
        }
        if (menuScreen == null) {
            menuScreen = new MainMenuScreen();
        }
        if (textScreen == null) {
            textScreen = new TextScreen();
        }
        if (infoScreen == null) {
            infoScreen = new HighScores();
        }
        if (dialogScreen == null) {
            dialogScreen = new DialogScreen();
        }
        if (optionsScreen == null) {
            optionsScreen = new OptionsScreen();
        }
        MusicPlayer.init();
        return true;
    }

    /**
     * Select covers KEY_NUM5, KEY_STAR, the FIRE game action and raw codes -1 and -26.
     */
    public final boolean isSelectKey(int key) {
        return key == KEY_NUM5 || key == -1 || key == KEY_STAR || getGameAction(key) == FIRE || key == -26;
    }

    /**
     * Back covers KEY_POUND and raw codes -4 and 1000.
     */
    public final boolean isBackKey(int key) {
        return key == -4 || key == KEY_POUND || key == 1000;
    }

    /**
     * Game actions are folded to digit codes before the base class sees them, so a key whose
     * action is LEFT arrives as KEY_NUM4 (52); keys with no mapped action pass unchanged.
     */
    public final void keyPressed(int key) {
        System.out.println("MainCanvcas KP");
        int action = getGameAction(key);
        if (action == FIRE) {
            key = KEY_NUM5;
        } else if (action == RIGHT) {
            key = KEY_NUM6;
        } else if (action == LEFT) {
            key = KEY_NUM4;
        } else if (action == UP) {
            key = KEY_NUM2;
        } else if (action == DOWN) {
            key = KEY_NUM8;
        }
        super.keyPressed(key);
    }

    /**
     * Uses the same mapping as keyPressed so a press and its release report the same code.
     */
    public final void keyReleased(int key) {
        int action = getGameAction(key);
        if (action == FIRE) {
            key = KEY_NUM5;
        } else if (action == RIGHT) {
            key = KEY_NUM6;
        } else if (action == LEFT) {
            key = KEY_NUM4;
        } else if (action == UP) {
            key = KEY_NUM2;
        } else if (action == DOWN) {
            key = KEY_NUM8;
        }
        super.keyReleased(key);
    }

    /**
     * GameState is reset before the snapshot so the new save starts from fresh state; health and
     * energy are then set to 100 and 50.
     */
    public final void startNewGame() {
        GameState.reset();
        SaveData state = new SaveData();
        state.captureState();
        state.health = 100;
        state.energy = 50;
        setScreen(new GameScreen(state));
    }
}
