/*
 * From the normal game's map, where the cursor starts on city 19 with its panel shown, walks right
 * until the view reaches the map's edge. It then steps down onto city 21 and holds on to the right
 * and top borders, checking that further presses there do not move the cursor.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The hero walks a cell a press, the view scrolls and stops at the edge, the city panel slides. */
public class MapTest {
    /**
     * Holding the key until moveState is 2 starts one step; the wait for a changed cursor marks
     * its end.
     */
    private static void step(WarCanvas game, int key) {
        int x = game.cursorX, y = game.cursorY;
        Game.hold(game, key, "a step starts", () -> game.moveState == 2);
        Game.waitFor("the step ends", () -> game.cursorX != x || game.cursorY != y);
    }

    @Test
    public void walkingScrollsStopsAtTheEdgeAndShowsCityPanels() {
        WarCanvas game = Game.toMap();
        assertEquals(19, game.activeCityIndex);
        assertEquals(3, game.panelState);
        step(game, Game.RIGHT);
        assertEquals(35, game.cursorX);
        Game.waitFor("the panel slides out", () -> game.panelState == 0);
        int origin = game.viewX;
        while (game.cursorX < 41) {
            step(game, Game.RIGHT);
        }
        // The view's left column stops at 48 - 16 = 32. Since it grew by 3 over the walk, it
        // started at 29.
        assertEquals("the view scrolls with the walk up to the map's edge", 48 - 16, game.viewX);
        assertEquals(origin + 3, game.viewX);
        step(game, Game.DOWN);
        Game.waitFor("the panel of city 21 slides in", () -> game.panelState == 3);
        assertEquals(21, game.activeCityIndex);
        Game.hold(game, Game.RIGHT, "the right edge", () -> game.cursorX == 47);
        Game.waitFor("the step ends", () -> game.moveState == 1);
        // Holding right moves only sideways, so the row stays one below 26.
        assertEquals(26 + 1, game.cursorY);
        assertEquals("the view stays at the map's edge", 48 - 16, game.viewX);
        Game.press(game, Game.RIGHT);
        Game.sleep(500);
        assertEquals(47, game.cursorX);
        Game.hold(game, Game.UP, "the top edge", () -> game.cursorY == 0);
        Game.waitFor("the step ends", () -> game.moveState == 1);
        Game.press(game, Game.UP);
        Game.sleep(500);
        assertEquals(0, game.cursorY);
        // At the top edge the cursor stays on row 0 and the view's row reads -1.
        assertEquals(-1, game.viewY);
    }
}
