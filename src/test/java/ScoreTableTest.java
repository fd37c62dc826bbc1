/*
 * Calls insertScore directly on a GameLevel built without a host, since the score table, its names
 * and scoreRank are statics. Each test sets the tables itself first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The score table's insert rule: descending order, a new score above an equal one, the last dropped. */
public class ScoreTableTest {

    private final GameLevel game = new GameLevel(null, null);

    private void insert(int score) {
        GameDriver.call(game, "insertScore", new Class<?>[] {int.class}, score);
    }

    @Test
    public void scoresKeepOrderAndTiesGoAbove() {
        GameLevel.scores = new int[] {500, 300, 300, 100, 0};
        GameLevel.playerNames = new String[] {"A", "B", "C", "D", "E"};
        insert(300);
        // 300 goes above the two equal 300s, at index 1. The rows below shift down, 0 drops off,
        // and the name at index 1 is left as B.
        assertArrayEquals(new int[] {500, 300, 300, 300, 100}, GameLevel.scores);
        assertArrayEquals(new String[] {"A", "B", "B", "C", "D"}, GameLevel.playerNames);
        assertEquals(1, GameLevel.scoreRank);

        insert(900);
        assertArrayEquals(new int[] {900, 500, 300, 300, 300}, GameLevel.scores);
        assertEquals(0, GameLevel.scoreRank);

        insert(200);
        // 200 is below the last row's 300, so nothing changes and scoreRank is -1.
        assertArrayEquals(new int[] {900, 500, 300, 300, 300}, GameLevel.scores);
        assertEquals(-1, GameLevel.scoreRank);
    }

    @Test
    public void zeroScoreOpensNoNameEntry() {
        GameLevel.scores = new int[] {0, 0, 0, 0, 0};
        // A zero never ranks, even against a table of zeros.
        insert(0);
        assertEquals(-1, GameLevel.scoreRank);
    }
}
