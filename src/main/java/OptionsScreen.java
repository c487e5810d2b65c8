/*
 * A sound toggle screen: select flips a pending soundOn and applies it to music at once, and back
 * commits a change to GameState, saves it as a one-byte record, then moves to nextScreen. busy
 * blocks keys while a toggle or save runs, and saving makes paintOverlay show a notice.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends BaseScreen {
    public Screen nextScreen;
    public boolean soundOn;
    public boolean busy;
    public boolean saving;

    /**
     * Loading here also copies any saved setting into GameState.
     */
    public OptionsScreen() {
        title = LanguageTable.getString(65);
        leftLabel = new StringBuffer().append("*").append(LanguageTable.getString(58)).toString();
        centerLabel = null;
        rightLabel = LanguageTable.getString(18);
        loadSettings();
    }

    /**
     * Editing starts from the committed setting each time the screen opens.
     */
    public final void init() {
        soundOn = GameState.soundOn;
        super.init();
    }

    /**
     * nextScreen must be set again before the next back key.
     */
    public final void onExit() {
        nextScreen = null;
        buffer = null;
    }

    public final void paintOverlay(Graphics g, int y) {
        y = y + UiUtil.panelHeight / 2;
        g.setClip(0, 0, 132, 176);
        g.setColor(0);
        g.fillRect(0, 0, 132, 176);
        UiUtil.drawTopBorder(g, y + 26);
        g.setColor(14567936);
        g.fillRect(0, y + 30, 132, 1);
        g.fillRect(0, y + 54, 132, 1);
        g.setColor(6494464);
        g.fillRect(0, y + 31, 132, 23);
        int x = 0;
        g.setColor(0);
        UiUtil.drawBox(g, 69, y + 38, 39, 9);
        UiUtil.drawBottomBorder(g, y + 56);
        MainCanvas.instance.font.drawStringAligned(g, LanguageTable.getString(42), 25, y + 40, 1, 0, 0);
        if (soundOn) {
            MainCanvas.instance.font.drawStringAligned(g, LanguageTable.getString(40), 88, y + 40, 1, 0, 1);
        } else {
            MainCanvas.instance.font.drawStringAligned(g, LanguageTable.getString(41), 88, y + 40, 1, 0, 1);
        }
        // The notice sits midway between the panel bottom and y 164: with the panel bottom at 100,
        // x is 32 and the text goes at 132.
        if (saving) {
            x = (164 - (y + 56)) / 2;
            MainCanvas.instance.font.drawStringAligned(g, "saving...", 66, 164 - x, 1, 0, 1);
        }
    }

    public final void onKeyPressed(int key) {
        if (busy) {
            return;
        }
        // The repaint is forced before the music change, with GameCanvas.painting set while it
        // runs; track 3 plays only when the main menu is ready.
        if (MainCanvas.instance.isSelectKey(key)) {
            soundOn = !soundOn;
            busy = true;
            GameCanvas.forceRepaint();
            GameCanvas.painting = true;
            if (MusicPlayer.instance != null) {
                if (soundOn) {
                    if (MainMenuScreen.current.ready) {
                        MusicPlayer.play(3);
                    }
                } else {
                    MusicPlayer.stop();
                }
            }
            busy = false;
            GameCanvas.painting = false;
        } else if (MainCanvas.instance.isBackKey(key)) {
            // Only a changed setting is written; saving is set and repainted first so the notice
            // shows during the write.
            if (soundOn != GameState.soundOn) {
                GameState.soundOn = soundOn;
                busy = true;
                saving = true;
                GameCanvas.forceRepaint();
                GameCanvas.painting = true;
                saveSettings();
                GameCanvas.painting = false;
            }
            setScreen(nextScreen);
            busy = false;
            saving = false;
        }
    }

    /**
     * Writes 1 for on and 0 for off; errors are dropped, so the change then lasts only in memory.
     */
    public final void saveSettings() {
        try {
            byte[] data = new byte[1];
            data[0] = soundOn ? (byte) 1 : (byte) 0;
            RecordStorage.saveRecord("xms1", data, data.length);
        } catch (Exception e) {
        }
    }

    /**
     * If the record is missing or empty, the exception is dropped and soundOn and GameState keep
     * their values.
     */
    public final void loadSettings() {
        try {
            byte[] data = RecordStorage.loadRecord("xms1");
            soundOn = data[0] != 0;
            GameState.soundOn = soundOn;
        } catch (Exception e) {
        }
    }
}
