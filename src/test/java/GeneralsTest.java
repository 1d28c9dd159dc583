/*
 * On the normal game's map, 授予 gives general 0 the first weapon and the armour on row 3, and the
 * changes to his values are checked. 属性 then shows the same general: an empty slot does nothing,
 * and each filled slot can be confiscated, which undoes its change and puts the item back in
 * stock. Last, 宝物 opens the same item list with itemsViewOnly set, where left soft gives nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** 授予 gives items, 属性 shows a general and takes them back, 宝物 only shows them. */
public class GeneralsTest {
    /** 5 on the highlighted item shows its text, left soft gives it; the message follows. */
    private static void grant(WarCanvas game, String message) {
        Game.press(game, Game.FIVE);
        Game.waitFor("the item's text", () -> game.menuState == 14);
        Game.press(game, Game.LEFT_SOFT);
        Game.expectMessage(game, message);
    }

    @Test
    public void grantShowAndConfiscate() {
        WarCanvas game = Game.toMap();
        // The starting value at index 3 is kept to check the weapon's +2 and its removal later.
        int force = game.unitStats[0][3];
        Game.openOrder(game, 2, 2);
        Game.waitFor("the general list", () -> game.menuState == 6);
        Game.press(game, Game.FIVE);
        Game.waitFor("the item list", () -> game.menuState == 13);
        grant(game, "授予" + game.unitNames[0] + WarCanvas.itemNames[0]);
        assertEquals(WarCanvas.itemNames[0], game.weaponSlots[0]);
        assertEquals(force + 2, game.unitStats[0][3]);
        // The stock of the weapon drops from 1 to 0; confiscating it later brings it back to 1.
        assertEquals(0, game.itemCounts[0]);
        Game.waitFor("the item list", () -> game.menuState == 13);
        // A second weapon is refused with 已有武器, since a weapon is already held, and the stock of
        // item 1 stays at 10.
        grant(game, "已有武器");
        assertEquals(10, game.itemCounts[1]);
        int cap = game.unitStats[0][0];
        int stamina = game.unitStats[0][1];
        for (int i = 0; i < 3; i++) {
            Game.press(game, Game.DOWN);
        }
        Game.waitFor("the armour", () -> game.cursorRow == 3);
        grant(game, "授予" + game.unitNames[0] + WarCanvas.itemNames[7]);
        // The armour adds 6 both at index 0 and at index 1.
        assertEquals(cap + 6, game.unitStats[0][0]);
        assertEquals(stamina + 6, game.unitStats[0][1]);
        // Eight downs run past the end of the list, which stops on its last owned item with the
        // top at index 3.
        for (int i = 0; i < 8; i++) {
            Game.press(game, Game.DOWN);
        }
        Game.sleep(300);
        assertEquals("the list scrolls to its last owned item", 3, game.itemTopIndex);
        assertEquals(3, game.cursorRow);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the sub-menu", () -> game.menuState == 1);

        Game.openOrder(game, 2, 4);
        Game.waitFor("the general list", () -> game.menuState == 6);
        Game.press(game, Game.FIVE);
        Game.waitFor("the general's values", () -> game.menuState == 11);
        // On the values page, down moves from the weapon tab to tab 1, the scroll slot, which is
        // empty here.
        Game.press(game, Game.DOWN);
        Game.waitFor("the empty scroll slot", () -> game.detailTab == 1);
        Game.press(game, Game.FIVE);
        Game.sleep(300);
        assertEquals("an empty slot shows nothing", 11, game.menuState);
        // The tabs run 1, then up to 0, then up again to 2, so up from the first tab wraps to the
        // last.
        Game.press(game, Game.UP);
        Game.waitFor("the weapon slot", () -> game.detailTab == 0);
        Game.press(game, Game.FIVE);
        Game.waitFor("the weapon's text", () -> game.menuState == 12);
        Game.press(game, Game.LEFT_SOFT);
        Game.expectMessage(game, "没收" + game.unitNames[0] + WarCanvas.itemNames[0]);
        assertNull(game.weaponSlots[0]);
        assertEquals(force, game.unitStats[0][3]);
        assertEquals(1, game.itemCounts[0]);
        Game.press(game, Game.UP);
        Game.waitFor("the armour slot", () -> game.detailTab == 2);
        Game.press(game, Game.FIVE);
        Game.waitFor("the armour's text", () -> game.menuState == 12);
        // Here 5 confirms the confiscation where left soft did for the weapon; both lead to the
        // message.
        Game.press(game, Game.FIVE);
        Game.expectMessage(game, "没收" + game.unitNames[0] + WarCanvas.itemNames[7]);
        assertEquals("taking the armour off undoes its bonus", cap, game.unitStats[0][0]);
        assertEquals(stamina, game.unitStats[0][1]);
        // The armour's stock returns to 10 once it is taken back.
        assertEquals(10, game.itemCounts[7]);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the general list", () -> game.menuState == 6);

        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the sub-menu", () -> game.menuState == 1);
        Game.openOrder(game, 3, 2);
        Game.waitFor("the item list", () -> game.menuState == 13 && game.itemsViewOnly == 1);
        Game.press(game, Game.FIVE);
        Game.waitFor("the item's text", () -> game.menuState == 14);
        Game.press(game, Game.LEFT_SOFT);
        Game.sleep(300);
        // With itemsViewOnly at 1, left soft leaves the item's text open and its stock at 1.
        assertEquals("宝物 gives nothing", 14, game.menuState);
        assertEquals(1, game.itemCounts[0]);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the item list", () -> game.menuState == 13);
    }
}
