/*
 * Lets the walker fall in level index 1 twice. The first fall must cost one of the 10 lives and,
 * after fire, restart the level with the walker back at its start. With one life left, the next
 * fall must end the game and put its score in the table.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9: a fatal fall costs a life and shows the lives left; the last life ends and scores the game. */
public class LoseLifeTest {

    private static void fall() {
        GameDriver.skipPan();
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 15, 30000), "lives left screen");
    }

    @Test
    public void fallCostsALifeAndTheLastOneEndsTheGame() throws Exception {
        GameDriver.toMainMenu();
        // Level 2 (index 1) as if unlocked by an earlier game: the walker falls unless caught.
        ((byte[]) GameDriver.get(GameDriver.game, "unlockedLevels"))[1] = 1;
        GameDriver.playLevel(1);
        fall();
        assertEquals(9, GameDriver.game.livesLeft);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 13, 10000), "level restarted");
        assertEquals(330, GameDriver.playerX());
        // 330, 216 is the level's start position, read through playerX and playerY2.
        assertEquals(216, GameDriver.playerY());

        // One life and 2500 points, so the next fall ends the game and 2500 must take row 0.
        GameDriver.game.livesLeft = 1;
        GameDriver.game.score = 2500;
        GameDriver.skipPan();
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 11, 30000), "game over, name entry");
        assertEquals(0, GameLevel.scoreRank);
        assertEquals(2500, GameLevel.scores[0]);
    }
}
