/*
 * Starts the MIDlet and follows its intro to the main menu. A key during the first white screen
 * must reach the second within a second. Another key leads on to the title and the logo animation,
 * whose pictures must be loaded. The intro ends on the main menu with 新的战争 selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The emulator starts GameMidlet and it reaches the main menu. */
public class StartTest {
    @Test
    public void keySkipsWhiteScreensThenTitleAndLogoLeadToMainMenu() {
        WarCanvas game = Game.start();
        Game.waitFor("the first white screen", () -> game.pageIndex == 0 && game.menuState == 0 && game.phase == 1);
        long pressed = System.currentTimeMillis();
        Game.press(game, Game.FIVE);
        Game.waitFor("the second white screen", () -> game.menuState == 1);
        // Measuring from the press shows the key skipped the white screen rather than its timer
        // running out.
        assertTrue("a key skips the white screen", System.currentTimeMillis() - pressed < 1000);
        Game.press(game, Game.FIVE);
        Game.waitFor("the title", () -> game.menuState >= 4);
        Game.waitFor("the logo animation", () -> game.menuState == 4 && game.phase > 10);
        assertNotNull("the pictures are loaded", game.logoImage);
        Game.waitFor("the main menu", () -> game.pageIndex == 1 && game.menuState == 0);
        assertEquals("新的战争", WarCanvas.MENU_ITEMS[game.menuIndex]);
    }
}
