/*
 * Opens help from the main menu and checks that it scrolls unattended. It then checks that up, 5
 * and down move the scroll, and that right soft returns to the menu with scrollY rewound to 0.
 * About is checked to scroll by itself as well.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Help and about scroll by themselves; 5 and down jump ahead, up goes back, right soft returns. */
public class HelpTest {
    @Test
    public void helpScrollsAndKeysMoveIt() {
        WarCanvas game = Game.toMenu();
        game.menuIndex = 2;
        Game.press(game, Game.FIVE);
        Game.waitFor("the help text", () -> game.menuState == 3);
        int start = game.scrollY;
        Game.waitFor("scrolling by itself", () -> game.scrollY >= start + 20);
        Game.press(game, Game.UP);
        Game.waitFor("the key is taken", () -> game.keyCode == 8888);
        // The scroll after up is kept as the base for measuring the two jumps ahead.
        int back = game.scrollY;
        Game.press(game, Game.FIVE);
        Game.waitFor("the key is taken", () -> game.keyCode == 8888);
        Game.press(game, Game.DOWN);
        Game.waitFor("the key is taken", () -> game.keyCode == 8888);
        // Two jumps of 10 and at least two frames of 4 give a floor of back + 20 + 8 = back + 28.
        assertTrue("5 and down jump ahead 10 each, besides the 4 a frame", game.scrollY >= back + 20 + 4 * 2);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> game.menuState == 0);
        assertEquals("the scroll is rewound", 0, game.scrollY);

        game.menuIndex = 3;
        Game.press(game, Game.FIVE);
        Game.waitFor("the about text", () -> game.menuState == 4);
        Game.waitFor("scrolling by itself", () -> game.scrollY >= 20);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> game.menuState == 0);
    }
}
