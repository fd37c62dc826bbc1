/*
 * Plays level 0 and uses each pause menu row: resume, music, sound and quit. While paused the
 * walker must not move for a second, and it must walk on after resuming. Quit asks first, with
 * clickCount 1. No returns to the pause menu with the cursor on its first row, and yes ends the
 * game at the main menu. The score is still 0, so no name entry opens and scoreRank stays -1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 10: the pause menu in play resumes, changes music and sound, and quits after asking. */
public class PauseMenuTest {

    private static void openPauseMenu() {
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 1, 3000), "pause menu");
    }

    @Test
    public void pauseMenuResumesChangesSettingsAndQuits() throws Exception {
        GameDriver.toMainMenu();
        GameDriver.playLevel(0);
        GameDriver.skipPan();
        openPauseMenu();
        int x = GameDriver.playerX();
        GameDriver.pause(1000);
        assertEquals(x, GameDriver.playerX());
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 13, 3000), "resumed");
        GameDriver.check(GameDriver.waitFor(() -> GameDriver.playerX() > x, 3000), "walking again");

        openPauseMenu();
        GameDriver.press(GameDriver.down);
        GameDriver.press(GameDriver.fire);
        // Music was off, so one press on the music row sets mode 1.
        assertEquals(1, GameLevel.musicMode);
        GameDriver.press(GameDriver.down);
        boolean sound = GameLevel.soundEnabled;
        GameDriver.press(GameDriver.fire);
        assertEquals(!sound, GameLevel.soundEnabled);

        GameDriver.press(GameDriver.down);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 8 && GameLevel.clickCount == 1, 3000),
                "quit question");
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 1, 3000), "no goes back");
        // Three downs from the first row reach quit again, and up then moves the question to yes.
        GameDriver.press(GameDriver.down, 3);
        GameDriver.press(GameDriver.fire);
        GameDriver.press(GameDriver.up);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 5000), "game over, main menu");
        assertEquals(-1, GameLevel.scoreRank);
        assertFalse(GameLevel.inGame);
    }
}
