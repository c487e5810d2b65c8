/*
 * A double-buffered menu base: paint clears an offscreen 132 by 176 image, lets subclasses draw in
 * paintOverlay, then draws the title header and three-label bar over it before copying it to the
 * screen. handleKey moves selectedIndex with wrap-around and keeps cursorY and savedY in step with
 * computeCursorY.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends Screen {
    public int top;
    public int height;
    public int cursorY;
    public int savedY;
    public int selectedIndex = 0;
    public String[] labels;
    public String title = "";
    public String leftLabel = "";
    public String centerLabel = "";
    public String rightLabel = "";
    /**
     * True only when the latest handleKey call was a select key.
     */
    public boolean selected = false;
    public Image buffer = null;
    /**
     * The value returned when the centre label was last drawn, which subclasses read to place
     * markers beside it.
     */
    public int centerX = 0;

    public MenuScreen() {
    }

    public void setScreen(Screen screen) {
        MainCanvas.instance.setScreen(screen);
    }

    /**
     * Bands run from y+8 to y+20, and the title is centred at x 66, half the screen width.
     */
    public void paintHeader(Graphics g, int x, int y) {
        g.setClip(0, 0, 132, 176);
        g.setColor(16755968);
        g.fillRect(0, y + 8, 132, 1);
        g.setColor(14567936);
        g.fillRect(0, y + 9, 132, 9);
        g.setColor(6494464);
        g.fillRect(0, y + 18, 132, 2);
        g.setColor(16755968);
        g.fillRect(0, y + 20, 132, 1);
        MainCanvas.instance.font.drawStringAligned(g, title, 66, y + 11, 1, title.length(), 1);
    }

    public void paintOverlay(Graphics g, int y) {
    }

    /**
     * A null label's box gets a different fill colour from the others. With top 1 and height 176,
     * paint passes y 164, so boxes start at 166 and text at 168.
     */
    public void paintTopBar(Graphics g, int y) {
        int x = 0;
        g.setClip(0, 0, 132, 176);
        g.setColor(0);
        g.fillRect(0, y, 132, 11);
        y += 2;
        if (leftLabel == null) {
            g.setColor(6494464);
        } else {
            g.setColor(14567936);
        }
        UiUtil.drawBox(g, x - 4, y, 46, 9);
        if (centerLabel == null) {
            g.setColor(6494464);
        } else {
            g.setColor(14567936);
        }
        UiUtil.drawBox(g, 44, y, 42, 9);
        if (rightLabel == null) {
            g.setColor(6494464);
        } else {
            g.setColor(14567936);
        }
        UiUtil.drawBox(g, 88, y, 46, 9);
        y += 2;
        MainCanvas.instance.font.drawStringAligned(g, leftLabel, x, y, 1, 0, 0);
        centerX = MainCanvas.instance.font.drawStringAligned(g, centerLabel, 66, y, 1, 0, 1);
        MainCanvas.instance.font.drawStringAligned(g, rightLabel, 132, y, 1, 0, 2);
    }

    public final void createBuffer() {
        try {
            buffer = Image.createImage(132, 176);
        } catch (Exception e) {
        }
    }

    /**
     * The buffer is made on first paint and reused. The overlay goes first so the header and bar
     * cover anything it drew beneath them.
     */
    public void paint(Graphics g) {
        if (buffer == null) {
            createBuffer();
        }
        Graphics temp = buffer.getGraphics();
        temp.setColor(0);
        temp.fillRect(0, 0, 132, 176);
        paintOverlay(temp, top + 24);
        paintHeader(temp, 0, top + 1);
        paintTopBar(temp, top + height - 13);
        g.setClip(0, 0, 132, 176);
        g.drawImage(buffer, 0, 0, 0);
    }

    /**
     * Passes its argument as the key code with the full label range, so labels must be set.
     */
    public void selectLast(int y) {
        handleKey(y, 0, labels.length - 1);
    }

    /**
     * selectedIndex is kept, so reopening shows the previous choice.
     */
    public void init() {
        height = 176;
        top = 1;
        cursorY = savedY = computeCursorY();
        focusIndex = 0;
    }

    /**
     * Select keys are folded to 53; 50 (KEY_NUM2) and 56 (KEY_NUM8) step with wrap-around, so with
     * range 0 to 3, up from 0 goes to 3. savedY is recomputed after every key.
     */
    public void handleKey(int keyCode, int minIndex, int maxIndex) {
        selected = false;
        if (MainCanvas.instance.isSelectKey(keyCode)) {
            keyCode = 53;
        }
        switch (keyCode) {
            case 50:
                selectedIndex--;
                if (selectedIndex < minIndex) {
                    selectedIndex = maxIndex;
                }
                cursorY = computeCursorY();
                break;
            case 53:
                cursorY = savedY;
                selected = true;
                break;
            case 56:
                selectedIndex++;
                if (selectedIndex > maxIndex) {
                    selectedIndex = minIndex;
                }
                cursorY = computeCursorY();
                break;
        }
        savedY = computeCursorY();
    }

    /**
     * With top 1, entry 2 sits at y 61: 1 plus 42 plus 20 minus 2.
     */
    public int computeCursorY() {
        return ((top + 42) + (selectedIndex * 10)) - 2;
    }
}
