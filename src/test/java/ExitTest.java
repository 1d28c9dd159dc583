import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出游戏 ends the game loop and the MIDlet is destroyed. */
public class ExitTest {
    @Test
    public void exitEndsTheLoopAndDestroysTheMidlet() {
        WarCanvas game = Game.toMenu();
        game.menuIndex = 5;
        Game.press(game, Game.FIVE);
        Game.waitFor("the MIDlet is destroyed", () -> MIDletBridge.getCurrentMIDlet() != GameMidlet.instance);
        assertFalse(WarCanvas.running);
    }
}
