/*
 * Walks the city menu of own city 19 to the farming order. On the general list it checks the empty
 * choice, the low-stamina refusal, scrolling, column paging and marking. It then confirms the
 * order and checks the 32 stamina cost and the pending code -50. Three right-soft presses back out
 * level by level to the map. Last, it checks that another faction's city opens nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The city menu on an own city, its sub-menus and the general list with its checks. */
public class OrdersTest {
    @Test
    public void farmingOrderWithItsChecks() {
        WarCanvas game = Game.toMap();
        // Generals 3 and 4 are placed in city 19 so the list has more rows than the four it shows
        // and has to scroll.
        game.unitStats[3][13] = 19;
        game.unitStats[4][13] = 19;
        // Stamina 20 is below the order's cost of 32, so general 1's row draws 人物体力不足.
        game.unitStats[1][1] = 20;
        Game.press(game, Game.FIVE);
        Game.waitFor("the city menu", () -> game.menuState == 1);
        Game.expectMessage(game, "建设,军事,将领,行会");
        Game.openOrder(game, 0, 0);
        Game.waitFor("the general list", () -> game.menuState == 6);
        Game.press(game, Game.LEFT_SOFT);
        Game.expectMessage(game, "请选择武将");

        Game.press(game, Game.DOWN);
        Game.waitFor("the second row", () -> game.armyExtra == 1);
        Game.press(game, Game.FIVE);
        Game.expectMessage(game, "人物体力不足");
        for (int row = 2; row <= 4; row++) {
            Game.press(game, Game.DOWN);
        }
        // armyExtra is the row within the visible four and armyBase the first row shown: after
        // four downs the highlight stays on the last visible row while the list moves by one.
        Game.waitFor("the list scrolls past four rows", () -> game.armyExtra == 3 && game.armyBase == 1);
        Game.press(game, Game.RIGHT);
        Game.waitFor("the columns change", () -> game.armyStep == 1);
        Game.press(game, Game.UP);
        Game.waitFor("back up", () -> game.armyExtra == 2);
        Game.press(game, Game.FIVE);
        Game.waitFor("a general is marked", () -> game.armyTargets[0] >= 0);
        int general = game.armyTargets[0];
        int stamina = game.unitStats[general][1];
        Game.press(game, Game.LEFT_SOFT);
        Game.expectMessage(game, "任务安排成功");
        assertEquals(stamina - 32, game.unitStats[general][1]);
        assertEquals("the order waits for the month's end", -50, game.unitStats[general][14]);

        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the sub-menu", () -> game.menuState == 1 && game.orderScreen == 3 && game.aiPhase == 0);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the buttons", () -> game.orderScreen == 0 && game.aiPhase == 0);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the map", () -> game.menuState == 0);

        Game.placeCursor(game, 21, 26);
        assertEquals(18, game.activeCityIndex);
        Game.press(game, Game.FIVE);
        // Nothing is expected to happen here, so a fixed pause stands in for a wait condition.
        Game.sleep(400);
        assertEquals("another faction's city opens nothing", 0, game.menuState);
        assertTrue(!game.hasPendingText);
    }
}
