/*
 * Base for every screen: subclasses must paint, and may override the init, exit, update and key
 * hooks, whose defaults do nothing.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen {
    public int focusIndex;

    public void init() {}

    public void onExit() {}

    public abstract void paint(Graphics g);

    public void update() {}

    public void onKeyPressed(int keyCode) {}

    public void onKeyReleased(int keyCode) {}
}
