/*
 * Activates a new war, lets the story scroll, and opens the king grid. There the arrow keys move
 * playerFaction over kings 0 to 3. Cancelling the dialog returns to the grid; confirming king 2
 * opens the map with the cursor on that king's capital and firstRun set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The story scrolls, then a 2x2 grid of kings with a 确定/取消 dialog. */
public class KingTest {
    /**
     * Presses the key and waits until the highlighted king is the one expected.
     */
    private static void step(WarCanvas game, int key, int king) {
        Game.press(game, key);
        Game.waitFor("king " + king, () -> game.playerFaction == king);
    }

    @Test
    public void storyThenGridThenCancelAndConfirm() {
        WarCanvas game = Game.toMenu();
        Game.activate(game);
        Game.waitFor("the story scrolls", () -> game.scrollY > 40);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the choice of king", () -> game.menuState == 11);
        assertEquals(0, game.playerFaction);
        // The steps show that right and left change the index by one modulo 4 (3 to 0, 0 to 3),
        // and down adds 2. Up subtracts 2 (3 to 1) but stays put on the top row (1 stays 1).
        step(game, Game.DOWN, 2);
        step(game, Game.RIGHT, 3);
        step(game, Game.RIGHT, 0);
        step(game, Game.LEFT, 3);
        step(game, Game.UP, 1);
        step(game, Game.UP, 1);
        step(game, Game.LEFT, 0);
        Game.press(game, Game.FIVE);
        Game.waitFor("the dialog", () -> game.dialogVisible);
        Game.press(game, Game.RIGHT);
        Game.waitFor("取消", () -> game.selectedIndex == 1);
        Game.press(game, Game.FIVE);
        Game.waitFor("back to the grid", () -> !game.dialogVisible);
        assertEquals(11, game.menuState);
        step(game, Game.DOWN, 2);
        Game.press(game, Game.FIVE);
        // The dialog opens on 确定 again (index 0) after the earlier cancel.
        Game.waitFor("the dialog", () -> game.dialogVisible && game.selectedIndex == 0);
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the map", () -> game.pageIndex == 2 && game.menuState == 0);
        assertEquals(2, game.playerFaction);
        assertEquals(12, game.cursorX);
        assertEquals(17, game.cursorY);
        assertEquals("the cursor stands on the king's capital", 2, game.cityData[game.activeCityIndex][4]);
        assertTrue(game.firstRun);
        assertFalse(game.dialogVisible);
    }
}
