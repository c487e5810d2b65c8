import javax.microedition.lcdui.Graphics;

/**
 * The about page: string 57 as its title over the text of string 55; back returns to the menu.
 */
public final class DialogScreen extends BaseScreen {
    public DialogScreen() {
        title = LanguageTable.getString(57);
        // Only the right soft key gets a label; the left and centre ones stay blank.
        leftLabel = null;
        centerLabel = null;
        rightLabel = LanguageTable.getString(18);
    }

    public final void paintOverlay(Graphics g, int y) {
        // The text starts 6 pixels in and 4 below y and is drawn only up to its first '|'.
        MainCanvas.instance.font.drawTextUntil(g, LanguageTable.getString(55), '|', 6, y + 4, 1, 2, 0);
    }
}
