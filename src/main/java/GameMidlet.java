/*
 * Entry point of the MIDP application. setGame links the canvas back to this MIDlet and fetches
 * the Display, and it must run before startApp, which shows the canvas and loads the cheat flag on
 * the first start only.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {
    private Display display;
    private GameCanvas game;
    private boolean started = false;

    public final void setGame(GameCanvas game) {
        this.game = game;
        this.game.midlet = this;
        this.display = Display.getDisplay(this);
    }

    public void startApp() throws MIDletStateChangeException {
        if (this.game != null) {
            this.display.setCurrent(this.game);
            if (!this.started) {
                this.started = true;
                this.game.loadCheatFlag();
            }
        }

    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public void loadApp() {
        this.game.update();
    }
}
