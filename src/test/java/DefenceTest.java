/*
 * Hands city 19 and its generals to faction 2, and gives the generals of faction 1 in city 25 four
 * of each troop. General 3 is left with one spearman. Ending the turn from the map brings faction
 * 1's attack on city 21, the choice of defender and a battle the player loses. Afterwards city 21
 * belongs to faction 1, the defeat text shows, and right soft returns to the main menu with
 * lostLog empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** An AI attack on the player's last city opens the defence, a battle, then the defeat. */
public class DefenceTest {
    @Test
    public void aiAttackLeadsToDefenceBattleAndDefeat() {
        WarCanvas game = Game.toMap();
        Game.fixDice(game, 999);
        Game.giveCity(game, 19, 2, 0, 1, 2, 47);
        Game.giveCity(game, 25, 1, 6, 7, 8);
        for (int general = 6; general <= 8; general++) {
            Game.troops(game, general, 4, 4, 4);
        }
        Game.troops(game, 3, 1, 0, 0);
        game.monthCount = 1;
        Game.placeCursor(game, 41, 28);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the question", () -> game.menuState == 7 && game.dialogVisible);
        // Left soft answers the question shown by right soft. The wait then allows up to 20
        // seconds for the enemy turn to reach the defence.
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the defence", 20000, () -> game.menuState == 9);
        Game.expectMessage(game, "里亚纳进攻我方城市");
        assertEquals(25, game.attackerCity);
        assertEquals(21, game.defenderCity);
        Game.press(game, Game.FIVE);
        Game.waitFor("general 3 defends", () -> game.armyTargets[0] == 3);
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the battle", () -> game.pageIndex == 3);
        assertEquals("the player holds the right side", 1, game.side);
        Game.fight(game);
        Game.waitFor("the defeat", 60000, () -> game.pageIndex == 2 && game.menuState == 10);
        assertEquals(1, game.cityData[21][4]);
        // playerFaction here selects the ending text: 5 for the defeat, where EndTest expects a
        // king's index.
        assertEquals("the defeat text", 5, game.playerFaction);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the main menu", () -> game.pageIndex == 1 && game.menuState == 0);
        assertTrue(game.lostLog.isEmpty());
    }
}
