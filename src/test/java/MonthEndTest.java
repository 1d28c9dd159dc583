/*
 * Drives a full month's end through the game's own keys and checks everything it changes. The test
 * first cancels the end-of-month question once. It then puts pending order codes on four generals,
 * sets two stamina-like values low and sets three of city 21's values near 9999. It predicts each
 * order's gain from the general's stats before confirming. After that it polls which faction is
 * acting and checks the report text, the city income and growth, the 9999 cap and the cleared
 * orders.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;

/** The month's end: stamina and magic, each faction in turn, income, growth, orders, report. */
public class MonthEndTest {
    @Test
    public void monthEndRunsEveryFactionAndTheOrders() {
        WarCanvas game = Game.toMap();
        // Fixed dice keep the month's random steps repeatable, so the exact report and numbers
        // below can be asserted.
        Game.fixDice(game, 0);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the question", () -> game.menuState == 7 && game.dialogVisible);
        // The right soft key answers the question with 取消, so this first round checks that
        // cancelling returns to the map with nothing run.
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("取消 goes back to the map", () -> game.menuState == 0);

        // These codes give the report asserted below its lines for generals 0, 1, 2 and 47, in
        // that order: farming, commerce, population and a failed search; -50 is what the farming
        // order in OrdersTest leaves.
        game.unitStats[0][14] = -50;
        game.unitStats[1][14] = -49;
        game.unitStats[2][14] = -48;
        game.unitStats[47][14] = -29;
        // Index 1 of general 1 starts at 90 and ends at 100, while general 2's starts at 10 and
        // ends at 42, so the month adds 32 and caps at 100.
        game.unitStats[1][1] = 90;
        game.unitStats[1][2] = 5;
        game.unitStats[2][1] = 10;
        game.cityData[19][0] = 2000;
        // City 21's three values sit just under 9999 so that the month's gains push them past it
        // and the cap shows.
        game.cityData[21][9] = 9998;
        game.cityData[21][10] = 9998;
        game.cityData[21][2] = 9995;
        Game.placeCursor(game, 41, 28);
        short[] city = game.cityData[19].clone();
        // Integer division drops the remainder before the multiply: a stat of 73 gives (33 / 4) *
        // 5 = 8 * 5 = 40 points.
        int farming = (game.unitStats[0][4] - 40) / 4 * 5;
        int commerce = (game.unitStats[1][4] - 40) / 4 * 5;
        int people = (game.unitStats[2][5] - 40) / 4 * 2;
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the question", () -> game.menuState == 7 && game.dialogVisible);
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the factions act", () -> game.menuState == 8 && game.activeFaction >= 0);
        assertEquals(100, game.unitStats[1][1]);
        assertEquals(100, game.unitStats[1][2]);
        assertEquals(42, game.unitStats[2][1]);
        Set<Integer> acting = new TreeSet<>();
        // Polls every 20 ms for as long as the factions act and gathers each active faction; the
        // TreeSet keeps the failure message sorted.
        while (game.menuState == 8) {
            acting.add((int) game.activeFaction);
            Game.sleep(20);
        }
        assertTrue("each faction in turn: " + acting, acting.containsAll(java.util.Arrays.asList(0, 1, 2, 3)));
        Game.waitFor("the report", () -> game.hasPendingText && game.messageText.contains("新的回合开始了"));
        assertTrue(game.messageText, game.messageText.startsWith("上月任务结果报告：富尔格-" + game.unitNames[0] + "：农业值上升" + farming + "点\n"
                + "富尔格-" + game.unitNames[1] + "：商业值上升" + commerce + "点\n"
                + "富尔格-" + game.unitNames[2] + "：人口上升" + people + "\n"
                + "富尔格-" + game.unitNames[47] + "：搜索失败\n"));
        Game.waitFor("the month goes on", () -> game.monthCount == 1);
        // With commerce 1200, farming 2000 and population 900, as the asserts on indices 1, 0 and
        // 3 show, the gold gain is 1200 * 1000 * 900 / 30000000 = 36 and the food gain is 60; both
        // products stay under the int limit.
        assertEquals("gold from commerce", city[9] + 1200 * 1000 * 900 / 30000000, game.cityData[19][9]);
        assertEquals("food from agriculture", city[10] + 2000 * 1000 * 900 / 30000000, game.cityData[19][10]);
        // Growth is 900 / 15 = 60.
        assertEquals("growth", city[2] + 900 / 15, game.cityData[19][2]);
        assertEquals(2000 + farming, game.cityData[19][0]);
        assertEquals(1200 + commerce, game.cityData[19][1]);
        assertEquals(900 + people, game.cityData[19][3]);
        assertEquals(9999, game.cityData[21][9]);
        assertEquals(9999, game.cityData[21][10]);
        assertEquals(9999, game.cityData[21][2]);
        // A finished order leaves -2 where the pending code was.
        assertEquals("the order is done", -2, game.unitStats[0][14]);
        Game.dismiss(game);
        Game.waitFor("the map", () -> game.menuState == 0);
    }
}
