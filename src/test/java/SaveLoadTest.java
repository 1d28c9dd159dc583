/*
 * Saves a known game state from the system menu, changes it and loads it back. It loads once from
 * the system menu and once from the main menu, checking all the saved values and the cursor each
 * time. A load with no save yet must report 没有进度. Between the two loads the test also runs the
 * help, sound and back-to-map items.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;
import org.junit.Test;

/** The system menu, with save and load from it and from the main menu. */
public class SaveLoadTest {
    /**
     * Opens the system menu only when it is not open already, then presses down until
     * menuSelection equals item, so it depends on down reaching that item.
     */
    private static void choose(WarCanvas game, int item) {
        if (game.menuState != 2) {
            Game.press(game, Game.LEFT_SOFT);
            Game.waitFor("the system menu", () -> game.menuState == 2);
        }
        while (game.menuSelection != item) {
            Game.press(game, Game.DOWN);
        }
        Game.press(game, Game.FIVE);
    }

    /**
     * Changes every value that assertLoaded checks, so each passing assert proves the load
     * restored it.
     */
    private static void spoil(WarCanvas game) {
        game.monthCount = 5;
        game.cityData[19][0] = 1234;
        game.cityData[16][4] = 2;
        game.unitStats[0][13] = 21;
        game.unitStats[0][8] = 7;
        game.cityGarrison[19][1] = 3;
        Game.placeCursor(game, 41, 28);
    }

    private static void assertLoaded(WarCanvas game) {
        Game.waitFor("the loaded map", () -> game.pageIndex == 2 && game.menuState == 0);
        assertEquals(2, game.monthCount);
        assertEquals(1000, game.cityData[19][0]);
        assertEquals(-1, game.cityData[16][4]);
        assertEquals(0, game.cityData[25][4]);
        assertEquals(19, game.unitStats[0][13]);
        assertEquals(2, game.unitStats[0][8]);
        assertEquals(1, game.cityGarrison[19][1]);
        // The cursor must come back to 34,26 from the save, not stay at 41,28 where spoil put it.
        assertEquals(34, game.cursorX);
        assertEquals(26, game.cursorY);
    }

    @Test
    public void systemMenuSaveAndLoad() {
        WarCanvas game = Game.toMap();
        // Loading before anything is saved must fail with 没有进度.
        choose(game, 2);
        Game.expectMessage(game, "没有进度");
        game.monthCount = 2;
        game.cityData[25][4] = 0;
        Game.troops(game, 0, 2, 1, 1);
        game.cityGarrison[19][1] = 1;
        choose(game, 1);
        Game.expectMessage(game, "保存成功");
        spoil(game);
        choose(game, 2);
        assertLoaded(game);

        choose(game, 3);
        Game.waitFor("the help", () -> game.menuState == 5);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the system menu", () -> game.menuState == 2);
        choose(game, 4);
        Game.waitFor("the music", () -> game.player != null && game.player.getState() == Player.STARTED);
        choose(game, 4);
        Game.waitFor("no music", () -> game.player != null && game.player.getState() != Player.STARTED);
        choose(game, 0);
        Game.waitFor("the map", () -> game.menuState == 0);

        spoil(game);
        choose(game, 5);
        Game.waitFor("the main menu", () -> game.pageIndex == 1 && game.menuState == 0);
        // A load from the main menu must clear firstRun, or the opening battle would start; the
        // pause and page check at the end confirm it did not.
        game.firstRun = true; // as at a fresh start
        game.menuIndex = 1;
        Game.press(game, Game.FIVE);
        assertLoaded(game);
        assertFalse("no opening battle after a load", game.firstRun);
        Game.sleep(500);
        assertEquals(2, game.pageIndex);
    }
}
