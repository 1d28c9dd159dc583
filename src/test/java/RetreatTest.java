/*
 * Attacks city 25, held by side 2, with general 0 leading a single unit against general 6's four
 * of each kind. Dice are fixed at 999. The attack loses all its troops and retreats. The test
 * checks the retreat message, that the city's owner at index 4 is unchanged, that the general is
 * back in city 19 and that the city menu returns.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A side that loses all its troops retreats, and the city keeps its owner. */
public class RetreatTest {
    @Test
    public void weakAttackRetreats() {
        WarCanvas game = Game.toMap();
        Game.fixDice(game, 999);
        Game.giveCity(game, 25, 2, 6);
        Game.troops(game, 6, 4, 4, 4);
        Game.troops(game, 0, 1, 0, 0);
        Game.attackFrom(game, 43, 34);
        Game.press(game, Game.FIVE);
        Game.waitFor("general 0 is marked", () -> game.armyTargets[0] == 0);
        short[] before = game.cityData[25].clone();
        Game.press(game, Game.LEFT_SOFT);
        Game.fight(game);
        Game.expectMessage(game, "兵力不足，我方从里亚纳撤退");
        assertEquals(2, game.cityData[25][4]);
        // The fight costs the city a fifth of index 0 in integer division, e.g. 1000 becomes 800.
        assertEquals(before[0] - before[0] / 5, game.cityData[25][0]);
        assertEquals(19, game.unitStats[0][13]);
        assertEquals("the map and sub-menu come back", 1, game.menuState);
    }
}
