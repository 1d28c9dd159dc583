/*
 * Walks the new-war activation. The splash shows two pictures in turn, the SMS page reports how
 * many messages were sent, each left soft sends one, and 5 is held back until four are sent.
 * System.out is captured to count the printed [SMS] lines, and SmsSender's private fields are read
 * by reflection to check where messages go. The fourth message opens the activation page, and a
 * fresh WarCanvas reads the saved count back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import org.junit.Test;

/** A new war needs four activation messages; the count is saved and read back. */
public class ActivationTest {
    @Test
    public void fourMessagesActivateTheNewWar() throws Exception {
        WarCanvas game = Game.toMenu();
        assertEquals(0, game.smsProgress);
        Game.press(game, Game.FIVE);
        Game.waitFor("the splash", () -> game.pageIndex == 60 && game.backImage != null);
        // Keeping the first picture lets the next wait tell a new picture from the same one drawn
        // again.
        Object first = game.backImage;
        Game.waitFor("the other splash picture", () -> game.backImage != first);
        Game.waitFor("the SMS page", () -> game.pageIndex == 61 && game.message != null);
        assertTrue(game.message.contains("您已发送0条短信，还需发送4条短信."));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The printed lines are collected as UTF-8 so the Chinese-free [SMS] prefix and content
        // can be counted; the finally block puts the real stream back even when an assertion
        // fails.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // Only three messages are sent here, so the gate can be tried after each one while
            // fewer than four are sent.
            for (int sent = 1; sent <= 3; sent++) {
                // The lambda needs an effectively final copy of the loop counter.
                int expected = sent;
                Game.press(game, Game.LEFT_SOFT);
                Game.waitFor("message " + sent, () -> game.smsProgress == expected && game.promptState == 0);
                Game.press(game, Game.FIVE);
                Game.sleep(300);
                assertEquals("the gate holds with fewer than 4 sent", 61, game.pageIndex);
            }
        } finally {
            System.setOut(out);
        }
        assertEquals(game.appKey + "WAR", game.smsContent);
        // With limit -1, split keeps trailing empty parts, so the number of pieces minus one is
        // the number of printed lines: three lines give four pieces, and 4 - 1 = 3.
        assertEquals(3, printed.toString("UTF-8").split("\\[SMS\\] " + game.smsContent, -1).length - 1);
        // instance is a private static field, so get(null) reads it, and destination is then read
        // from that object.
        Field sender = SmsSender.class.getDeclaredField("instance");
        sender.setAccessible(true);
        Field destination = SmsSender.class.getDeclaredField("destination");
        destination.setAccessible(true);
        assertEquals("sms://" + game.serviceNumber, destination.get(sender.get(null)));
        Game.waitFor("the count on the page", () -> game.message.contains("您已发送3条短信，还需发送1条短信."));

        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the activation page", () -> game.pageIndex == 62);
        // A second WarCanvas built now reads the count at construction, which shows the fourth
        // message was stored.
        assertEquals("the saved count is read back at the next start", 4, new WarCanvas().smsProgress);
        Game.press(game, Game.LEFT_SOFT);
        Game.waitFor("the story", () -> game.pageIndex == 1 && game.menuState == 10);
        assertNotNull(game.unitStats);
    }
}
