/*
 * At the main menu the player already exists and is prefetched. Pressing item 4 starts it and
 * changes the item's label to 声音已开. Pressing again stops it and changes the label back to 声音已关.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.media.Player;
import org.junit.Test;

/** The sound item flips its label and starts or stops the MIDI player made from /fizzy.mid. */
public class SoundTest {
    @Test
    public void soundItemStartsAndStopsTheMusic() {
        WarCanvas game = Game.toMenu();
        assertNotNull("the player is made from /fizzy.mid", game.player);
        assertEquals(Player.PREFETCHED, game.player.getState());
        game.menuIndex = 4;
        Game.press(game, Game.FIVE);
        Game.waitFor("the music plays", () -> game.player != null && game.player.getState() == Player.STARTED);
        Game.waitFor("the label", () -> WarCanvas.MENU_ITEMS[4].equals("声音已开"));
        assertEquals(0, game.menuState);
        Game.press(game, Game.FIVE);
        // Stopping may leave the player in any state but STARTED, so the wait checks only that.
        Game.waitFor("the music stops", () -> game.player != null && game.player.getState() != Player.STARTED);
        Game.waitFor("the label", () -> WarCanvas.MENU_ITEMS[4].equals("声音已关"));
    }
}
