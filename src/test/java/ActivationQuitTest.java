/*
 * Takes the game from the main menu to the activation SMS page and sends one message. It then
 * quits with right soft and checks that the game loop has stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Right soft on the SMS page quits before the activation is done. */
public class ActivationQuitTest {
    @Test
    public void rightSoftOnTheSmsPageQuits() {
        WarCanvas game = Game.toMenu();
        Game.press(game, Game.FIVE);
        Game.waitFor("the SMS page", () -> game.pageIndex == 61);
        Game.press(game, Game.LEFT_SOFT);
        // The wait needs both the count of 1 and promptState back at 0 before the next key is
        // pressed.
        Game.waitFor("one message", () -> game.smsProgress == 1 && game.promptState == 0);
        Game.press(game, Game.RIGHT_SOFT);
        Game.waitFor("the MIDlet is destroyed", () -> MIDletBridge.getCurrentMIDlet() != GameMidlet.instance);
        assertFalse(WarCanvas.running);
        // The page is read after the MIDlet is gone: quitting leaves it at 61 and does not move
        // on.
        assertEquals(61, game.pageIndex);
    }
}
