/*
 * Starts a new game with the first king and lets the opening battle between generals 47 and 45 run
 * with no input. It then checks that the normal game opens on the tutorial message with firstRun
 * cleared. The two generals' stat rows are copied before the battle. They must match afterwards,
 * because the table is read afresh once the battle ends.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Generals 47 and 45 fight the opening battle on their own; then the normal game starts. */
public class OpeningBattleTest {
    @Test
    public void openingBattleRunsThenTheNormalGameStartsAfresh() {
        WarCanvas game = Game.toMenu();
        Game.activate(game);
        Game.chooseFirstKing(game);
        int[] left = game.unitStats[47].clone();
        int[] right = game.unitStats[45].clone();
        Game.waitFor("the opening message", () -> game.hasPendingText && game.firstRun);
        Game.press(game, Game.FIVE);
        Game.waitFor("the opening battle", () -> game.pageIndex == 3 && game.menuState == 3);
        assertEquals(47, game.frontLine[0]);
        assertEquals(45, game.backLine[0]);
        // The battle plays itself out, so the wait allows up to 120 seconds rather than the
        // helper's usual limit.
        Game.waitFor("the normal game", 120000, () -> !game.firstRun && game.pageIndex == 2 && game.hasPendingText);
        assertEquals(0, game.menuState);
        assertTrue(game.messageText.startsWith("游戏教程"));
        assertArrayEquals("the table is read afresh", left, game.unitStats[47]);
        assertArrayEquals(right, game.unitStats[45]);
        Game.press(game, Game.FIVE);
        Game.waitFor("the box closes", () -> !game.hasPendingText);
        assertFalse(game.firstRun);
    }
}
