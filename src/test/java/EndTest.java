/*
 * Clears the owner of every city from 1 to 31 except 25, and leaves city 25 to faction 1 with a
 * single spearman. It then attacks from general 0's position. Winning shows king 0's ending; once
 * its messages are closed, the text scrolls and right soft returns to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Taking the last city ends the game with the king's ending text, then the main menu. */
public class EndTest {
    @Test
    public void takingTheLastCityWins() {
        WarCanvas game = Game.toMap();
        Game.fixDice(game, 999);
        for (int city = 1; city <= 31; city++) {
            if (city != 25) {
                // Index 4 of a city is its owner, so setting it to 0 hands the other cities to the
                // player's faction. That leaves city 25 as the last one to take.
                game.cityData[city][4] = 0;
            }
        }
        Game.giveCity(game, 25, 1, 6);
        Game.troops(game, 6, 1, 0, 0);
        Game.troops(game, 0, 4, 4, 4);
        Game.attackFrom(game, 43, 34);
        Game.press(game, Game.FIVE);
        Game.waitFor("general 0 is marked", () -> game.armyTargets[0] == 0);
        Game.press(game, Game.LEFT_SOFT);
        Game.fight(game);
        Game.waitFor("the ending", 60000, () -> game.pageIndex == 2 && game.menuState == 10);
        assertEquals("the ending of king 0", 0, game.playerFaction);
        Game.dismiss(game);
        Game.waitFor("the text scrolls", () -> game.scrollY > 20);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the main menu", () -> game.pageIndex == 1 && game.menuState == 0);
    }
}
