import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import org.microemu.app.Headless;

/** Starts GameMidlet in MicroEmulator's headless host and drives it with the Nokia key codes. */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, FIVE = 53;

    interface Check {
        boolean holds();
    }

    private static WarCanvas current;

    private Game() {
    }

    static WarCanvas start() {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "GameMidlet"});
        waitFor("the canvas is shown", () -> GameMidlet.instance != null
                && Display.getDisplay(GameMidlet.instance).getCurrent() instanceof WarCanvas);
        current = (WarCanvas) Display.getDisplay(GameMidlet.instance).getCurrent();
        return current;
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
        waitFor(what, 20000, check);
    }

    static void waitFor(String what, long millis, Check check) {
        long end = System.currentTimeMillis() + millis;
        while (!check.holds()) {
            assertTrue("timed out waiting until " + what + (current == null ? "" : ", at page " + current.pageIndex
                    + " state " + current.menuState + " timer " + current.orderScreen + " message " + current.messageText),
                    System.currentTimeMillis() < end);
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

    /**
     * Presses a key, a frame after the last change the test waited for, and lets it go once the
     * game has taken it (or after three seconds).
     */
    static void press(WarCanvas game, int code) {
        int seen = code == SELECT ? FIVE : code;
        sleep(150);
        game.keyPressed(code);
        long end = System.currentTimeMillis() + 3000;
        while (game.keyCode == seen && System.currentTimeMillis() < end) {
            sleep(10);
        }
        game.keyReleased(code);
    }

    /** Holds a key down until the check holds, then lets it go. */
    static void hold(WarCanvas game, int code, String what, Check until) {
        game.keyPressed(code);
        waitFor(what, until);
        game.keyReleased(code);
    }

    /** From the main menu: 新的战争, the four activation messages, then the story. */
    static void activate(WarCanvas game) {
        game.menuIndex = 0;
        press(game, FIVE);
        waitFor("the SMS page", () -> game.pageIndex == 61);
        while (game.smsProgress < 4) {
            int sent = game.smsProgress;
            press(game, LEFT_SOFT);
            waitFor("message " + (sent + 1) + " is sent", () -> game.smsProgress == sent + 1 && game.promptState == 0);
        }
        waitFor("the activation page", () -> game.pageIndex == 62);
        press(game, LEFT_SOFT);
        waitFor("the story", () -> game.pageIndex == 1 && game.menuState == 10);
    }

    /** From the story: right soft, then king 0 confirmed; waits for the map. */
    static void chooseFirstKing(WarCanvas game) {
        press(game, RIGHT_SOFT);
        waitFor("the choice of king", () -> game.menuState == 11);
        press(game, FIVE);
        waitFor("the confirm dialog", () -> game.dialogVisible);
        press(game, LEFT_SOFT);
        waitFor("the map", () -> game.pageIndex == 2 && game.menuState == 0);
    }

    /** From the map's opening message: the opening battle, then the first tutorial text is dismissed. */
    static void fightOpeningBattle(WarCanvas game) {
        waitFor("the opening message", () -> game.hasPendingText);
        press(game, FIVE);
        waitFor("the opening battle", () -> game.pageIndex == 3 && game.menuState == 3);
        Game.waitFor("the normal game", 120000, () -> !game.firstRun && game.pageIndex == 2 && game.hasPendingText);
        dismiss(game);
    }

    /** Everything from the start to the map of the normal game, as king 0. */
    static WarCanvas toMap() {
        WarCanvas game = toMenu();
        activate(game);
        chooseFirstKing(game);
        fightOpeningBattle(game);
        return game;
    }

    /** Closes the message boxes that show, a key each page. */
    static void dismiss(WarCanvas game) {
        sleep(300);
        while (game.hasPendingText) {
            press(game, FIVE);
            sleep(150);
        }
    }

    /** From the map on an own city, or from the city menu: opens order sub of button phase. */
    static void openOrder(WarCanvas game, int phase, int sub) {
        if (game.menuState == 0) {
            press(game, FIVE);
            waitFor("the city menu", () -> game.menuState == 1);
        }
        dismiss(game);
        if (game.orderScreen == 3) {
            waitFor("the sub-menu", () -> game.aiPhase == 0);
            press(game, RIGHT_SOFT);
        }
        waitFor("the buttons", () -> game.orderScreen <= 2 && game.aiPhase == 0);
        while (game.selectedAction != phase) {
            press(game, game.selectedAction < phase ? DOWN : UP);
        }
        press(game, FIVE);
        dismiss(game);
        waitFor("the sub-menu", () -> game.orderScreen == 3 && game.aiPhase == 0);
        while (game.selectedSub != sub) {
            press(game, game.selectedSub < sub ? DOWN : UP);
        }
        press(game, FIVE);
    }

    /** Waits for a message box whose text holds the words, and closes it. */
    static void expectMessage(WarCanvas game, String words) {
        waitFor("the message " + words, () -> game.hasPendingText && game.messageText.contains(words));
        dismiss(game);
    }

    /** Puts the cursor on a city as a walk there would. */
    static void placeCursor(WarCanvas game, int x, int y) {
        game.cursorX = (short) x;
        game.cursorY = (short) y;
        game.activeCityIndex = game.cityData2[x][y];
    }

    /** Gives a city to a faction, with its banner, as a capture would. */
    static void giveCity(WarCanvas game, int city, int faction, int... generals) {
        game.cityData[city][4] = (short) faction;
        for (int x = 0; x < game.mapWidth; x++) {
            for (int y = game.mapHeight - 1; y > 0; y--) {
                if (game.cityData2[x][y] == city) {
                    game.overlayMap[x][y - 1] = game.factionData[faction][2];
                }
            }
        }
        for (int general : generals) {
            game.unitStats[general][13] = city;
            game.unitStats[general][14] = -2;
        }
    }

    static void troops(WarCanvas game, int general, int spears, int swords, int archers) {
        game.unitStats[general][8] = spears;
        game.unitStats[general][9] = swords;
        game.unitStats[general][10] = archers;
    }

    /** In the battle's selection page: 5 places the troops, 返回战场 lets them fight. */
    static void fight(WarCanvas game) {
        waitFor("the choice of general", () -> game.pageIndex == 3 && game.menuState == 2);
        press(game, FIVE);
        waitFor("the action menu", () -> game.menuState == 3 && game.battlePhase == 0);
        while (game.battleMenuIndex > 0) {
            press(game, UP);
        }
        press(game, FIVE);
        waitFor("the fight", () -> game.battlePhase == 1);
    }

    /** Makes every roll of the game's dice give the same number, as randomInt reads it. */
    static void fixDice(WarCanvas game, int value) {
        game.random = new java.util.Random() {
            public int nextInt() {
                return value;
            }
        };
    }

    /** 出征 from the map or the city menu, with the cursor put on the city at x, y: its general list. */
    static void attackFrom(WarCanvas game, int x, int y) {
        openOrder(game, 1, 1);
        waitFor("the choice of target", () -> game.orderScreen == 11);
        placeCursor(game, x, y);
        press(game, FIVE);
        waitFor("the general list", () -> game.menuState == 6);
    }
}
