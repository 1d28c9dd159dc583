/*
 * Moves general 0 to a neighbouring own city through the 将领 menu and then appoints a city lord.
 * First the test picks a city that is not its own and checks the refusal. It then picks city 21,
 * marks the general, confirms and checks the general's new city, the stamina cost and the cursor's
 * return. A second order on the same menu marks general 1 and checks the appointment message.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 移动 to a neighbouring own city, and 任命 of a city lord. */
public class MoveTest {
    @Test
    public void moveAndAppoint() {
        WarCanvas game = Game.toMap();
        Game.openOrder(game, 2, 3);
        Game.waitFor("the choice of destination", () -> game.orderScreen == 23);
        // This point is not an own city, so choosing it must be refused before the valid choice at
        // 41,28 is tried.
        Game.placeCursor(game, 29, 22);
        Game.press(game, Game.FIVE);
        Game.expectMessage(game, "不是己方城池");
        Game.placeCursor(game, 41, 28);
        Game.press(game, Game.FIVE);
        Game.waitFor("the general list", () -> game.menuState == 6);
        Game.press(game, Game.FIVE);
        Game.waitFor("general 0 is marked", () -> game.armyTargets[0] == 0);
        Game.press(game, Game.LEFT_SOFT);
        Game.expectMessage(game, "移动成功");
        // Index 13 holds the general's city; the move costs 32 stamina from 100.
        assertEquals(21, game.unitStats[0][13]);
        assertEquals(100 - 32, game.unitStats[0][1]);
        assertEquals("the cursor is back on the city the move left", 19, game.activeCityIndex);

        Game.openOrder(game, 2, 0);
        Game.waitFor("the general list", () -> game.menuState == 6);
        Game.press(game, Game.FIVE);
        Game.waitFor("general 1 is marked", () -> game.armyTargets[0] == 1);
        Game.press(game, Game.LEFT_SOFT);
        Game.expectMessage(game, game.unitNames[1] + "任命为城主");
    }
}
