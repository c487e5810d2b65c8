/*
 * A scrollable help page: paintOverlay draws the help text, the health icon and the pickup text
 * from scrollY down and notes when the end fits on screen. paintTopBar marks the top and the end
 * beside the centre label, and keys 2 and 8 move scrollY in 20-pixel steps between 30 and the end.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextScreen extends BaseScreen {
    public int scrollY = 0;
    public boolean moreBelow = true;

    public TextScreen() {
        title = LanguageTable.getString(38);
        leftLabel = null;
        centerLabel = new StringBuffer().append("_").append(LanguageTable.getString(16)).toString();
        rightLabel = LanguageTable.getString(18);
    }

    /**
     * Each opening starts at the top, scrollY 30.
     */
    public final void init() {
        scrollY = 30;
        super.init();
    }

    public final void paintOverlay(Graphics g, int y) {
        int lineY = scrollY + 2;
        // The help text is drawn first; the health icon and pickup text go below where it ends.
        int offset = MainCanvas.instance.font.drawTextUntil(g, LanguageTable.helpText, '|', 2, lineY, 1, 2, 0) + 2;
        g.setClip(0, 0, 132, 176);
        g.drawImage(MainCanvas.instance.healthIcon, 3, offset, Graphics.TOP | Graphics.LEFT);

        int endY = MainCanvas.instance.font.drawTextUntil(g, LanguageTable.pickupText, '|', 9, offset, 1, 2, 0);
        // moreBelow turns false once the pickup text ends above y 155, which stops further
        // downward scrolling.
        if (endY < 155) {
            moreBelow = false;
        }
        // The band above y 26 is blanked after the text so lines scrolled upward vanish under the
        // header.
        g.setClip(0, 0, 132, 176);
        g.setColor(0);
        g.fillRect(0, 0, 132, 26);
    }

    public final void paintTopBar(Graphics g, int y) {
        super.paintTopBar(g, y);
        g.setClip(0, 0, 132, 176);
        if (centerLabel != null) {
            g.setColor(14567936);
            // Markers sit at the left edge of the centre label, one at y 168 while at the top and
            // one at y 171 once the end shows.
            int markerX = centerX - MainCanvas.instance.font.stringWidth(centerLabel, 1, 0);
            if (scrollY == 30) {
                g.fillRect(markerX, 168, 3, 2);
            }
            if (!moreBelow) {
                g.fillRect(markerX, 171, 3, 2);
            }
        }
    }

    public final void onKeyPressed(int key) {
        // Back resets the scroll before the inherited handling runs.
        if (MainCanvas.instance.isBackKey(key)) {
            moreBelow = true;
            scrollY = 30;
        }
        super.onKeyPressed(key);
        // Scrolling up restores moreBelow and clamps at 30, so a step from 20 lands at 30, not 40.
        if (key == Canvas.KEY_NUM2) {
            if (centerLabel == null) {
                return;
            }
            moreBelow = true;
            scrollY += 20;
            if (scrollY > 30) {
                scrollY = 30;
            }
            MainCanvas.instance.repaint();
        } else if (key == Canvas.KEY_NUM8) {
            if (centerLabel == null) {
                return;
            }
            // Scrolling down goes 20 pixels at a time, only while moreBelow shows the end is not
            // yet reached.
            if (moreBelow) {
                scrollY -= 20;
            }
            MainCanvas.instance.repaint();
        }
    }
}
