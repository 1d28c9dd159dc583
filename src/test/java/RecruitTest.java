/*
 * Recruits troops in city 19 from a 100 gold purse (faction gold 0) and a 兵力 of 200, where each
 * spearman takes 100. The test checks the limit messages, the refund on the right key and that
 * gold is spent only on leaving the dialog. It then shares troops between the city pool and the
 * selected general, up to the general's total limit.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 征兵 buys troops against gold and 兵力, then 分配 moves them between the pool and a general. */
public class RecruitTest {
    @Test
    public void recruitThenShareTroops() {
        WarCanvas game = Game.toMap();
        game.cityData[19][9] = 100;
        game.cityData[21][9] = 0;
        game.cityData[19][2] = 200;
        Game.openOrder(game, 1, 0);
        Game.waitFor("the recruit dialog", () -> game.orderScreen == 10 && game.troopScreen == 0);
        Game.press(game, Game.LEFT);
        Game.waitFor("one spearman", () -> game.cityGarrison[19][0] == 1);
        assertEquals(100, game.cityData[19][2]);
        // This second spearman still goes through and uses up the last 100 兵力, and the press also
        // shows 兵力不足.
        Game.press(game, Game.LEFT);
        Game.expectMessage(game, "兵力不足");
        assertEquals(2, game.cityGarrison[19][0]);
        assertEquals(0, game.cityData[19][2]);
        Game.press(game, Game.RIGHT);
        Game.waitFor("one given back", () -> game.cityData[19][2] == 100);
        assertEquals(1, game.cityGarrison[19][0]);
        Game.press(game, Game.DOWN);
        Game.press(game, Game.DOWN);
        Game.waitFor("archers", () -> game.troopRow == 2);
        Game.press(game, Game.LEFT);
        Game.expectMessage(game, "兵力不足");
        assertEquals("60 gold is left for one archer", 1, game.cityGarrison[19][2]);
        // 兵力 is raised again so that only gold can block the second archer; the assert messages
        // put the archer at 60 of the 100 gold.
        game.cityData[19][2] = 500;
        Game.press(game, Game.LEFT);
        Game.sleep(400);
        assertEquals("no gold is left for another", 1, game.cityGarrison[19][2]);
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the general who takes them", () -> game.troopScreen == 1);
        // Leaving the recruit dialog charges for the one spearman and one archer, which takes the
        // gold to 0.
        assertEquals("the troops are paid for", 0, game.cityData[19][9]);

        Game.press(game, Game.FIVE);
        Game.waitFor("the share dialog", () -> game.troopScreen == 2);
        int general = game.selectedUnit;
        int spears = game.unitStats[general][8];
        Game.press(game, Game.LEFT);
        Game.waitFor("the spearman joins the general", () -> game.unitStats[general][8] == spears + 1);
        assertEquals(0, game.cityGarrison[19][0]);
        Game.press(game, Game.RIGHT);
        Game.waitFor("and goes back", () -> game.cityGarrison[19][0] == 1);
        assertEquals(spears, game.unitStats[general][8]);
        // Sets indices 8, 9 and 10 to a total of 12, which the assert message counts as 1200, so
        // one more spearman must be refused.
        game.unitStats[general][8] = 12 - game.unitStats[general][9] - game.unitStats[general][10];
        Game.press(game, Game.LEFT);
        Game.sleep(400);
        assertEquals("a general takes no more than 1200", 1, game.cityGarrison[19][0]);
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the list", () -> game.troopScreen == 1);
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the sub-menu", () -> game.orderScreen == 3);
    }
}
