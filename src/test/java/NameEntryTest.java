/*
 * Scores a completed level, then quits from the pause menu. It checks the game's score takes its
 * row in a prepared table and that name entry edits that row's letters. With scores 5000, 3000 and
 * 1000, the 2000 earned by finishing level 0 with all 10 lives ranks third, at index 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Jobs 8 and 11: a completed level scores; quitting scores the game and the name is entered on its row. */
public class NameEntryTest {

    @Test
    public void placingScoreOpensNameEntryOnItsRow() throws Exception {
        GameDriver.toMainMenu();
        GameLevel.scores = new int[] {5000, 3000, 1000, 0, 0};
        GameDriver.playLevel(0);
        GameDriver.skipPan();
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 22, 30000), "level complete");
        assertEquals(1000 + 10 * 100, GameDriver.game.score);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 13, 20000), "next level");

        // The first right soft key skips the next level's pan, and the second opens the pause
        // menu.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 1, 3000), "pause menu");
        // Up wraps to the pause menu's last row, quit. The second up moves the question from no to
        // yes.
        GameDriver.press(GameDriver.up);
        GameDriver.press(GameDriver.fire);
        GameDriver.press(GameDriver.up);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 11, 5000), "name entry");
        assertEquals(2, GameLevel.scoreRank);
        assertEquals(2000, GameLevel.scores[2]);
        assertEquals(0, GameLevel.highlightIndex);

        assertEquals("DAVE", GameLevel.playerNames[2]);
        // Down and up step the letter under highlightIndex: down turns D into E, and up from A
        // wraps to Z. Left and right move between letters, and fire ends the entry, setting
        // scoreRank back to -1.
        GameDriver.press(GameDriver.down);
        assertEquals("EAVE", GameLevel.playerNames[2]);
        GameDriver.press(GameDriver.right);
        GameDriver.press(GameDriver.up);
        assertEquals("EZVE", GameLevel.playerNames[2]);
        GameDriver.press(GameDriver.left);
        GameDriver.press(GameDriver.up);
        assertEquals("DZVE", GameLevel.playerNames[2]);
        GameDriver.press(GameDriver.fire);
        assertEquals(-1, GameLevel.scoreRank);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 3000), "main menu");
    }
}
