/*
 * Buys and then sells food in city 19 through the 行会 menu, with faction stores at 0. Each step of
 * tradeAmount is 100 food, traded at 120 gold when buying and 80 when selling. Up stops with a
 * message when the gold or food runs short.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 买粮 and 卖粮 set the amount with up and down, check the faction's gold or food and trade at 120 and 80. */
public class TradeTest {
    @Test
    public void buyAndSellFood() {
        WarCanvas game = Game.toMap();
        game.cityData[19][9] = 600;
        game.cityData[21][9] = 0;
        game.cityData[19][10] = 300;
        game.cityData[21][10] = 0;
        Game.openOrder(game, 3, 0);
        Game.waitFor("the buy dialog", () -> game.orderScreen == 30);
        // Five steps cost 5 * 120 = 600, all the gold, so the sixth up must be refused.
        for (int i = 1; i <= 5; i++) {
            Game.press(game, Game.UP);
        }
        Game.waitFor("five hundred food", () -> game.tradeAmount == 5);
        Game.press(game, Game.UP);
        Game.expectMessage(game, "金币不足，不能增加");
        assertEquals(5, game.tradeAmount);
        Game.press(game, Game.LEFT_SOFT);
        Game.expectMessage(game, "交易成功");
        assertEquals(600 - 5 * 120, game.cityData[19][9] + game.cityData[21][9]);
        // Food goes from 300 to 300 + 500 = 800.
        assertEquals(800, game.cityData[19][10]);

        Game.openOrder(game, 3, 1);
        Game.waitFor("the sell dialog", () -> game.orderScreen == 31);
        // All 800 food allows eight steps, so the ninth must be refused.
        for (int i = 1; i <= 8; i++) {
            Game.press(game, Game.UP);
        }
        Game.waitFor("eight hundred food", () -> game.tradeAmount == 8);
        Game.press(game, Game.UP);
        Game.expectMessage(game, "粮食不足，不能增加");
        Game.press(game, Game.DOWN);
        Game.waitFor("seven", () -> game.tradeAmount == 7);
        Game.press(game, Game.FIVE);
        Game.expectMessage(game, "交易成功");
        // Selling seven steps gives 7 * 80 = 560 gold and leaves 800 - 700 = 100 food.
        assertEquals(7 * 80, game.cityData[19][9]);
        assertEquals(100, game.cityData[19][10]);
    }
}
