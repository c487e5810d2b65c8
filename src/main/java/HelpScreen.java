/*
 * A confirmation screen that paints a warning placed by language, with two soft-key labels; its
 * keys either start a fresh game or return to the main menu.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends MenuScreen {
    public final void paint(Graphics g) {
        // The new-game warning; the text's starting x depends on the language so it fits on screen.
        MainCanvas.instance.fillBackground(g, 0);
        int textX = 9;
        switch (LanguageTable.languageIndex) {
            default: {
                textX = 9;
                break;
            }
            case 1: {
                textX = 26;
                break;
            }
            case 2: {
                textX = 23;
                break;
            }
            case 3: {
                textX = 25;
                break;
            }
            case 4: {
                textX = 30;
                break;
            }
            case 5: {
                textX = 27;
                break;
            }
        }
        int y = MainCanvas.instance.font.drawTextUntil(g, LanguageTable.getString(34), '|', textX, 75, 1, 2, 0);
        MainCanvas.instance.font.drawStringAligned(g, LanguageTable.getString(35), 66, y + 2, 1, 0, 1);
        // The clip is reset to the full screen before the labels at y 166: string 36 left-aligned
        // at x 4, string 37 right-aligned at x 128.
        g.setClip(0, 0, 132, 176);
        g.setColor(14567936);
        MainCanvas.instance.font.drawStringAligned(g, LanguageTable.getString(36), 4, 166, 1, 0, 0);
        MainCanvas.instance.font.drawStringAligned(g, LanguageTable.getString(37), 128, 166, 1, 0, 2);
    }

    /**
     * 42 is KEY_STAR and 35 KEY_POUND; with -1 and -4 these match the select and back codes of
     * MainCanvas. Starting a game also resets music and clears the menu's ready flag.
     */
    public final void onKeyPressed(int key) {
        switch (key) {
            case 42:
            case -1:
                MainCanvas.instance.startNewGame();
                MusicPlayer.reset();
                MainMenuScreen.current.ready = false;
                break;
            case 35:
            case -4:
                MainCanvas.instance.setScreen(MainCanvas.instance.menuScreen);
                break;
        }
    }
}
