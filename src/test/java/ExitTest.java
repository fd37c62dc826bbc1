/*
 * Answers the main menu's exit question twice through the canvas keys. No must return to the main
 * menu, and yes must end the MIDlet, set GameView.exitFlag to 1 and save the tables. The save is
 * proved by a fifth name set just before and read back after four name and score pairs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.DataInputStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 13: exit asks first; no goes back, yes saves the data and ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitAsksThenSavesAndEnds() throws Exception {
        GameDriver.toMainMenu();
        // Up from the first row wraps to the last row, which is exit. The question opens on no, so
        // fire alone answers no.
        GameDriver.press(GameDriver.up);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 8 && GameLevel.clickCount == 0, 3000),
                "exit question");
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 3000), "no goes back");

        GameLevel.playerNames[4] = "ZOEY";
        GameDriver.press(GameDriver.up);
        GameDriver.press(GameDriver.fire);
        // This up moves the question's cursor from no to yes.
        GameDriver.press(GameDriver.up);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameDriver.midlet, 5000),
                "MIDlet destroyed");
        assertNotSame(GameDriver.midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals(1, GameView.exitFlag);
        DataInputStream saved = GameDriver.savedRecord();
        for (int i = 0; i < 4; i++) {
            saved.readUTF();
            saved.readInt();
        }
        assertEquals("ZOEY", saved.readUTF());
    }
}
