/*
 * Checks that hiding the canvas stops the music and that showing it again opens the pause page 99.
 * The test hides it twice before showing it. It then asserts that the menu state kept is the one
 * from the first hide. Any key then returns to page 2 with sound still on and the player started
 * again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import org.junit.Test;

/** Hidden and shown again, the game pauses; any key brings back the page and the sound. */
public class PauseTest {
    @Test
    public void hideShowPausesAndAKeyResumes() {
        WarCanvas game = Game.toMap();
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the system menu", () -> game.menuState == 2);
        // Item 4 of the system menu is the sound switch, and pressing it starts the player.
        game.menuSelection = 4;
        Game.press(game, Game.FIVE);
        Game.waitFor("the music", () -> game.player != null && game.player.getState() == Player.STARTED);
        Display display = Display.getDisplay(GameMidlet.instance);
        display.setCurrent(new Form("call"));
        Game.waitFor("the music stops", () -> game.player.getState() != Player.STARTED);
        // A second hide comes before the canvas is shown again, so the state kept must not be
        // overwritten by it.
        display.setCurrent(new Form("another"));
        display.setCurrent(game);
        Game.waitFor("the pause", () -> game.pageIndex == 99);
        Game.press(game, Game.LEFT);
        Game.waitFor("the game again", () -> game.pageIndex == 2);
        assertEquals("the state of the first hide", 2, game.menuState);
        assertTrue(WarCanvas.soundOn);
        Game.waitFor("the music again", () -> game.player.getState() == Player.STARTED);
    }
}
