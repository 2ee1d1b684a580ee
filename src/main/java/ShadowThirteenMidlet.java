/*
 * Application entry point that shows a single GameCanvas, forwards pause to it, and lets the game
 * exit or ask the platform to open a web page.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ShadowThirteenMidlet extends MIDlet {
    GameCanvas canvas = null;

    protected void startApp() throws MIDletStateChangeException {
        Display display = Display.getDisplay(this);
        // The canvas is built only once, so a startApp after a pause shows the same game state
        // again.
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        display.setCurrent(canvas);
    }

    protected void pauseApp() {
        canvas.hideNotify();
    }

    protected void destroyApp(boolean flag) throws MIDletStateChangeException {
    }

    protected void exitApp() {
        try {
            destroyApp(false);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
        notifyDestroyed();
    }

    public void openWebsite() {
        try {
            platformRequest("http://games.example/gamecms/go/jpgd");
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
