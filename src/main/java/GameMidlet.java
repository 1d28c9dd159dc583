import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: makes the one WarCanvas and shows it. The running instance stays in instance, where
 * WarCanvas reads resources through it, asks for platform requests and ends the application.
 */
public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    private WarCanvas canvas;

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new WarCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
