/*
 * Fixes the dice, hands city 25 to faction 1 with two weak generals, and arms general 0. 出征 is
 * then checked against a city out of reach and an own city, and an empty neighbour is taken at
 * once. A second attack on city 25 is first refused for want of food. It then opens a battle where
 * the magic skill is refused for low magic, the spearmen charge, and a spell cast with magic
 * raised is watched row by row. The capture at the end checks the defector, the new owner and the
 * city's reduced value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import org.junit.Test;

/** 出征 takes an empty neighbour at once and fights for a held one. */
public class AttackTest {
    @Test
    public void attackChecksEmptyCityAndBattle() {
        WarCanvas game = Game.toMap();
        // Every roll gives 999, so each outcome that randomInt decides is the same on every run.
        Game.fixDice(game, 999);
        Game.giveCity(game, 25, 1, 6, 7);
        Game.troops(game, 6, 1, 0, 0);
        Game.troops(game, 7, 0, 1, 0);
        game.unitStats[6][11] = 0;
        game.unitStats[7][11] = 0;
        // Four of each of the three troop types gives general 0 the 12 units counted once the
        // battle starts.
        Game.troops(game, 0, 4, 4, 4);
        // Index 2 of general 0 stays at 10 so that 魔法技能 is refused with 魔法值不足; it is raised to 100
        // before the spell later on.
        game.unitStats[0][2] = 10;

        Game.openOrder(game, 1, 1);
        Game.waitFor("the choice of target", () -> game.orderScreen == 11);
        Game.placeCursor(game, 32, 10);
        Game.press(game, Game.FIVE);
        Game.expectMessage(game, "目标不在可达范围内");
        Game.placeCursor(game, 41, 27);
        Game.press(game, Game.FIVE);
        Game.expectMessage(game, "不能攻打己方城池");
        Game.placeCursor(game, 29, 22);
        Game.press(game, Game.FIVE);
        Game.waitFor("the general list", () -> game.menuState == 6);
        Game.press(game, Game.DOWN);
        Game.press(game, Game.FIVE);
        Game.waitFor("general 1 is marked", () -> game.armyTargets[0] == 1);
        Game.press(game, Game.LEFT_SOFT);
        Game.expectMessage(game, "成功占领维克斯");
        // Index 4 of a city holds its owner, as giveCity sets it, so 0 means city 16 is now the
        // player's. Index 13 of general 1 holds the city he is in.
        assertEquals("an empty city is taken at once", 0, game.cityData[16][4]);
        assertEquals(16, game.unitStats[1][13]);
        assertEquals(100 - 96, game.unitStats[1][1]);

        Game.attackFrom(game, 43, 34);
        Game.press(game, Game.FIVE);
        Game.waitFor("general 0 is marked", () -> game.armyTargets[0] == 0);
        // The food of cities 19, 21 and 16 is saved, then set to 60 + 59 + 0 = 119, one short of
        // the 120 the message asks for, and restored afterwards.
        short food19 = game.cityData[19][10];
        short food21 = game.cityData[21][10];
        short food16 = game.cityData[16][10];
        game.cityData[19][10] = 60;
        game.cityData[21][10] = 59;
        game.cityData[16][10] = 0;
        Game.press(game, Game.LEFT_SOFT);
        Game.expectMessage(game, "粮食不够发动战争，需要120单位粮食");
        game.cityData[19][10] = food19;
        game.cityData[21][10] = food21;
        game.cityData[16][10] = food16;
        // This copy of city 25's row, taken before the battle, gives the value that the capture is
        // checked against at the end.
        short[] before = game.cityData[25].clone();
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the choice of general", () -> game.pageIndex == 3 && game.menuState == 2);
        // The full 120 comes out of city 19 alone.
        assertEquals(food19 - 120, game.cityData[19][10]);
        // The two defenders are lined up in the order giveCity listed them.
        assertEquals(6, game.backLine[0]);
        assertEquals(7, game.backLine[1]);

        Game.press(game, Game.FIVE);
        Game.waitFor("the action menu", () -> game.menuState == 3 && game.battlePhase == 0);
        // countAlive counts combatants whose index 3 is above zero: 4 + 4 + 4 gives 12.
        assertEquals("troops are placed by type", 12, countAlive(game, 0, 12));
        for (int i = 0; i < 4; i++) {
            Game.press(game, Game.DOWN);
        }
        Game.waitFor("魔法技能", () -> game.battleMenuIndex == 4);
        Game.press(game, Game.FIVE);
        Game.expectMessage(game, "魔法值不足");
        assertEquals(0, game.battlePhase);
        Game.press(game, Game.UP);
        Game.press(game, Game.UP);
        Game.press(game, Game.UP);
        Game.waitFor("枪兵冲锋", () -> game.battleMenuIndex == 1);
        Game.press(game, Game.FIVE);
        Game.waitFor("the spearmen charge", () -> game.battlePhase == 1 && game.attackFlags[0] == 1);

        // The charge has to play out, which can take long, before the selection moves on to the
        // second general.
        Game.waitFor("the next general comes", 60000, () -> game.backCursor == 1 && game.menuState == 2);
        Game.press(game, Game.FIVE);
        Game.waitFor("the action menu", () -> game.menuState == 3 && game.battlePhase == 0);
        while (game.battleMenuIndex < 4) {
            Game.press(game, Game.DOWN);
        }
        // Index 12 picks spell 2, whose rows the assertion below bounds, and magic 100 lets it be
        // cast.
        game.unitStats[0][2] = 100;
        game.unitStats[0][12] = 2;
        int[] seen = watchSpell(game);
        Game.press(game, Game.FIVE);
        // The last positive frame seen is 12, and effectTimer has reached -2 once the spell is
        // over.
        Game.waitFor("the spell ends", () -> seen[0] == 12 && game.effectTimer == -2);
        assertTrue("spell 2 draws rows 10 to 17 only, not " + seen[1] + " to " + seen[2], seen[1] >= 10 && seen[2] <= 17);
        Game.waitFor("the capture", 60000, () -> game.pageIndex == 2 && game.hasPendingText);
        assertTrue(game.messageText.contains("去暗投明,归降我军"));
        assertTrue(game.messageText.contains("成功占领里亚纳"));
        assertEquals(0, game.cityData[25][4]);
        assertEquals(25, game.unitStats[0][13]);
        assertEquals("defectors stay in the city", 25, game.unitStats[6][13]);
        // The city keeps its value less a third, with integer division: 100 becomes 100 - 33 = 67.
        assertEquals(before[0] - before[0] / 3, game.cityData[25][0]);
    }

    /**
     * Reads the spell's frame and the effect row it drew last between every two paints: the
     * runnable puts itself back in the display's queue, which the paints go through too.
     */
    private static int[] watchSpell(WarCanvas game) {
        // seen holds the last frame, the lowest row and the highest row; 99 and -1 lie outside
        // every row, so the first sample replaces both.
        int[] seen = {0, 99, -1};
        Display display = Display.getDisplay(GameMidlet.instance);
        display.callSerially(new Runnable() {
            public void run() {
                // While the effect runs, each pass records the frame and widens the row range by
                // attackerIndex.
                if (game.effectTimer > 0) {
                    seen[0] = game.effectTimer;
                    seen[1] = Math.min(seen[1], game.attackerIndex);
                    seen[2] = Math.max(seen[2], game.attackerIndex);
                } else if (seen[0] > 0) {
                    return;
                }
                display.callSerially(this);
            }
        });
        return seen;
    }

    /**
     * Counts the combatants from index from up to, but not including, index to.
     */
    private static int countAlive(WarCanvas game, int from, int to) {
        int alive = 0;
        for (int i = from; i < to; i++) {
            if (game.combatants[i][3] > 0) {
                alive++;
            }
        }
        return alive;
    }
}
