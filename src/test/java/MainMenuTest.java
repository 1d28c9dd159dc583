/*
 * Walks the six main-menu items with left and right and checks that they wrap both ways. It then
 * opens about with left soft and help with the select key.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Left and right walk the six items with wrap-around, 5 or left soft opens one. */
public class MainMenuTest {
    @Test
    public void arrowsWrapAndSelectOpensTheItem() {
        WarCanvas game = Game.toMenu();
        // Left from the first item wraps to the last, and right from the last wraps back to 0.
        Game.press(game, Game.LEFT);
        Game.waitFor("the last item", () -> game.menuIndex == 5);
        assertEquals("退出游戏", WarCanvas.MENU_ITEMS[game.menuIndex]);
        Game.press(game, Game.RIGHT);
        Game.waitFor("the first item again", () -> game.menuIndex == 0);
        for (int i = 1; i <= 3; i++) {
            Game.press(game, Game.RIGHT);
            int item = i;
            Game.waitFor("item " + i, () -> game.menuIndex == item);
        }
        assertEquals("关于游戏", WarCanvas.MENU_ITEMS[game.menuIndex]);
        // The fifth label changes with the sound setting, so the test waits until it reads 声音已关.
        Game.waitFor("the sound label", () -> WarCanvas.MENU_ITEMS[4].equals("声音已关"));
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the about page", () -> game.menuState == 4);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> game.menuState == 0);
        Game.press(game, Game.LEFT);
        Game.waitFor("help", () -> game.menuIndex == 2);
        // Game.press waits for SELECT as the key code of 5, so this checks that select opens the
        // item as 5 does.
        Game.press(game, Game.SELECT);
        Game.waitFor("the help page", () -> game.menuState == 3);
    }
}
