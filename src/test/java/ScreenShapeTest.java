/*
 * Starts the game on a 320 by 240 canvas and checks that the unsupported-screen flag rises within
 * ten seconds and the game never becomes ready.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 16: a canvas under 320 pixels high shows the notice instead of the game. */
public class ScreenShapeTest {

    @Test
    public void landscapeScreenShowsTheNoticeInsteadOfTheGame() throws Exception {
        GameDriver.start(320, 240);
        assertEquals(240, GameDriver.view.getHeight());
        assertTrue(GameDriver.waitFor(() -> GameView.unsupportedFlag, 10000));
        // The pause shows the flag is not cleared afterwards.
        GameDriver.pause(3000);
        assertTrue(GameView.unsupportedFlag);
        assertFalse(GameDriver.view.gameReady);
    }
}
