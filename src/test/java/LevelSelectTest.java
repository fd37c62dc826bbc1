/*
 * Walks the level select and story screens. Fire on a locked row must leave the screen unchanged,
 * and level 0 must pass through three story screens, states 17, 18 and 19, where down and up
 * scroll the second. It then checks that a new game starts with 10 lives and no score, and that
 * the opening pan ends at pathStep 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: a locked level ignores fire; level 0 opens the story screens, which page, scroll and skip. */
public class LevelSelectTest {

    @Test
    public void lockedLevelIgnoresFireAndStoryLeadsToLevelZero() throws Exception {
        GameDriver.toMainMenu();
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 2, 3000), "level select");
        assertEquals(7, GameLevel.textTable[2].length);
        // Row 1 is locked in a fresh record, so after fire and 300 ms the state is still 2.
        GameDriver.press(GameDriver.down);
        GameDriver.press(GameDriver.fire);
        GameDriver.pause(300);
        assertEquals(2, GameLevel.gameState2);

        GameDriver.press(GameDriver.up);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 17, 10000), "first story screen");
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 18, 3000), "second story screen");
        GameDriver.press(GameDriver.down, 2);
        int scrolled = GameDriver.getInt(GameDriver.game, "cursorIndex");
        assertTrue("scrolled " + scrolled, scrolled > 0);
        GameDriver.press(GameDriver.up);
        assertEquals(scrolled - 1, GameDriver.getInt(GameDriver.game, "cursorIndex"));
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 19, 3000), "third story screen");
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 13, 20000), "level 0 loaded");
        assertEquals(0, GameDriver.levelIndex());
        assertEquals(10, GameDriver.game.livesLeft);
        assertEquals(0, GameDriver.game.score);
        GameDriver.check(GameDriver.waitFor(() -> !GameLevel.inGame, 15000), "opening pan played out");
        // 4 matches the four cutscene path points the level loader reads, so the pan ran to its
        // last point.
        assertEquals(4, GameDriver.getInt(GameDriver.game, "pathStep"));
    }
}
