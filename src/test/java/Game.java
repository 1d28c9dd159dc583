import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import org.microemu.app.Headless;

/** Starts GameMidlet in MicroEmulator's headless host and drives it with the Nokia key codes. */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, FIVE = 53;

    interface Check {
        boolean holds();
    }

    private Game() {
    }

    static WarCanvas start() {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "GameMidlet"});
        waitFor("the canvas is shown", () -> GameMidlet.instance != null
                && Display.getDisplay(GameMidlet.instance).getCurrent() instanceof WarCanvas);
        return (WarCanvas) Display.getDisplay(GameMidlet.instance).getCurrent();
    }

    /** Starts the game, skips the white screens with a key and waits for the main menu. */
    static WarCanvas toMenu() {
        WarCanvas game = start();
        press(game, FIVE);
        press(game, FIVE);
        waitFor("the main menu", () -> game.pageIndex == 1 && game.menuState == 0);
        return game;
    }

    static void waitFor(String what, Check check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds()) {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses a key once the game has taken the last one (it leaves 8888 or 99999999 for none). */
    static void press(WarCanvas game, int code) {
        waitFor("the last key is taken", () -> game.keyCode == 8888 || game.keyCode == 99999999 || game.keyCode == 0);
        game.keyPressed(code);
        game.keyReleased(code);
    }
}
