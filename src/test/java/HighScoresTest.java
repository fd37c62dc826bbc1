/*
 * Opens the high score table from the main menu's third row and checks scoreRank is -1, so no row
 * is being edited and up leaves the first name unchanged. The right soft key then returns to the
 * main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: the high score table opens from the main menu with no name entry, and goes back. */
public class HighScoresTest {

    @Test
    public void tableShowsAndGoesBack() throws Exception {
        GameDriver.toMainMenu();
        GameDriver.press(GameDriver.down, 2);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 11, 3000), "high scores");
        assertEquals(-1, GameLevel.scoreRank);
        String before = GameLevel.playerNames[0];
        GameDriver.press(GameDriver.up);
        assertEquals(before, GameLevel.playerNames[0]);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 3000), "main menu");
    }
}
