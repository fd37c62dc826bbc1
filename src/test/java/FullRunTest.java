/*
 * Plays one game from the first story screen to the ending, taking the levels in the order the
 * game unlocks them. For each level it checks the score bonus and the next level's unlock, and
 * after the last it checks the name entry on the top row. Levels 1 and 4 need the cursor placed
 * and fire pressed as the walker nears a point; the others finish by themselves once the pan is
 * skipped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 7, 8 and 12: every level played by keys, in the game's order, to the ending and the name entry. */
public class FullRunTest {

    /**
     * States 22 and 24 both end a level, 22 leading to the next one and 24 to the ending, so one
     * wait serves every level.
     */
    private static void finishLevel(int index) {
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 22 || GameLevel.gameState2 == 24, 60000),
                "level " + index + " complete");
    }

    @Test
    public void everyLevelIsPlayedInOrderToTheEndingAndTheName() throws Exception {
        GameDriver.toMainMenu();
        GameDriver.playLevel(0);
        // After the third level the unlock order is no longer the menu order: it goes 2, 6, 5, 4,
        // 3.
        int[] order = {0, 1, 2, 6, 5, 4, 3};
        for (int i = 0; i < order.length; i++) {
            int level = order[i];
            assertEquals(level, GameDriver.levelIndex());
            GameDriver.skipPan();
            if (level == 1) {
                GameDriver.moveCursorTo(185, 278);
                GameDriver.check(GameDriver.waitFor(() -> GameDriver.playerX() <= 210, 20000), "walker near the edge");
                GameDriver.press(GameDriver.fire);
            } else if (level == 4) {
                GameDriver.moveCursorTo(200, 172);
                GameDriver.check(GameDriver.waitFor(() -> GameDriver.playerX() <= 240, 20000), "walker near the sleeper");
                GameDriver.press(GameDriver.fire);
            }
            int scoreBefore = GameDriver.game.score;
            finishLevel(level);
            // The bonus is 1000 plus 100 per life left, so a level finished with all 10 lives adds
            // 2000.
            assertEquals(1000 + GameDriver.game.livesLeft * 100, GameDriver.game.score - scoreBefore);
            if (i + 1 < order.length) {
                assertEquals(22, GameLevel.gameState2);
                assertEquals(order[i + 1], GameDriver.levelIndex());
                assertEquals(1, ((byte[]) GameDriver.get(GameDriver.game, "unlockedLevels"))[order[i + 1]]);
                GameDriver.press(GameDriver.fire);
                GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 13, 20000), "next level");
            }
        }
        assertEquals(24, GameLevel.gameState2);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 11, 5000), "name entry");
        assertEquals(0, GameLevel.scoreRank);
        assertTrue(GameLevel.scores[0] > 0);
    }
}
