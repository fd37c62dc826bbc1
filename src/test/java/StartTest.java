/*
 * Polls the view every two milliseconds from startup until the game is ready, recording the
 * fullest loading bar seen while phase is 1 and when phase first leaves 1, then checks bar fill,
 * logo duration, logo release and the five-entry language menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the loading bar fills, the logo shows for about a second, then play begins. */
public class StartTest {

    @Test
    public void loadingBarFillsThenLogoThenLanguageMenu() throws Exception {
        GameDriver.start(240, 320);
        int fullest = 0;
        long logoShownAt = 0;
        long playAt = 0;
        while (playAt == 0) {
            int phase = GameDriver.getInt(GameView.class, "phase");
            if (phase == 1) {
                fullest = Math.max(fullest, GameView.spinCounter);
            } else if (logoShownAt == 0) {
                logoShownAt = System.currentTimeMillis();
                assertNotNull("logo loaded", GameDriver.get(GameDriver.view, "splashImage"));
            }
            if (GameDriver.view.gameReady) {
                playAt = System.currentTimeMillis();
            }
            Thread.sleep(2);
        }
        assertTrue("bar filled to " + fullest + " of 342", fullest >= 335);
        assertTrue("logo shown for about a second", playAt - logoShownAt >= 700);
        assertNull(GameDriver.get(GameDriver.view, "splashImage"));
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 4, 3000), "language menu");
        assertEquals(5, GameLevel.textTable[4].length);
    }
}
