/*
 * Saves a set of changed values with persistData(1), overwrites each one in memory, then reads the
 * record back with persistData(0) and checks every value. Each value differs between the two
 * calls, so a value that was not written or not read makes the test fail.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 15: scores, names, unlocked levels, the byte beside them, sound and language are saved and read back. */
public class SavedDataTest {

    @Test
    public void savedRecordIsReadBack() throws Exception {
        GameDriver.start();
        GameLevel game = GameDriver.game;
        GameLevel.scores[1] = 4200;
        GameLevel.playerNames[1] = "NINA";
        byte[] unlocked = (byte[]) GameDriver.get(game, "unlockedLevels");
        unlocked[2] = 1;
        GameDriver.set(game, "highestLevel", (byte) 6);
        GameLevel.soundEnabled = true;
        game.menuIndex = 4;
        game.persistData((byte) 1);

        GameLevel.scores[1] = 0;
        GameLevel.playerNames[1] = "";
        unlocked[2] = 0;
        GameDriver.set(game, "highestLevel", (byte) 0);
        GameLevel.soundEnabled = false;
        game.menuIndex = 0;
        game.persistData((byte) 0);

        assertEquals(4200, GameLevel.scores[1]);
        assertEquals("NINA", GameLevel.playerNames[1]);
        // Index 0 is already unlocked and index 2 is the one set here; the array holds 8 entries.
        assertArrayEquals(new byte[] {1, 0, 1, 0, 0, 0, 0, 0}, unlocked);
        assertEquals((byte) 6, GameDriver.get(game, "highestLevel"));
        assertTrue(GameLevel.soundEnabled);
        assertEquals(4, game.menuIndex);
    }
}
