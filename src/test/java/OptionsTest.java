/*
 * Goes through the options menu row by row: music mode, sound, language and resetting the scores.
 * It then checks that the right soft key returns to the main menu outside a game. The reset is
 * tried twice. First it is answered no, and a score set by hand must survive. Then it is answered
 * yes, and the table, its first default name and the saved record's top score are checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/** Job 5: music mode, sound, language and resetting the high scores from the options menu. */
public class OptionsTest {

    /**
     * The saved record starts with the first name and its score, so these two reads give the saved
     * top score.
     */
    private static int savedTopScore() throws Exception {
        DataInputStream in = GameDriver.savedRecord();
        in.readUTF();
        return in.readInt();
    }

    @Test
    public void optionsChangeMusicSoundLanguageAndResetScores() throws Exception {
        GameDriver.toMainMenu();
        GameDriver.press(GameDriver.down, 3);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 3, 3000), "options");

        // Music is off after toMainMenu, so fire cycles the mode from 0 to 1 to 2 and back to 0.
        // At mode 1 the row's label equals entry 5 of text table 9.
        GameDriver.press(GameDriver.fire);
        assertEquals(1, GameLevel.musicMode);
        assertEquals(GameLevel.textTable[9][5][0], GameLevel.textTable[3][0][0]);
        GameDriver.press(GameDriver.fire);
        assertEquals(2, GameLevel.musicMode);
        GameDriver.press(GameDriver.fire);
        assertEquals(0, GameLevel.musicMode);

        GameDriver.press(GameDriver.down);
        boolean sound = GameLevel.soundEnabled;
        GameDriver.press(GameDriver.fire);
        assertEquals(!sound, GameLevel.soundEnabled);

        GameDriver.press(GameDriver.down);
        // Picking row 1 of the language menu here loads Spanish. Unlike at the first start, it
        // returns straight to the main menu.
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 4, 3000), "language menu");
        GameDriver.press(GameDriver.down);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 3000), "main menu");
        assertEquals("JUGAR", GameLevel.textTable[0][0][0]);

        GameLevel.scores[0] = 700;
        GameDriver.press(GameDriver.down, 3);
        GameDriver.press(GameDriver.fire);
        GameDriver.press(GameDriver.down, 3);
        GameDriver.press(GameDriver.fire);
        // clickCount 2 marks the reset question. It opens on no, so fire alone keeps the 700.
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 8 && GameLevel.clickCount == 2, 3000),
                "reset question");
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 3, 3000), "no goes back");
        assertEquals(700, GameLevel.scores[0]);

        GameDriver.press(GameDriver.down, 2);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 8, 3000), "reset question");
        GameDriver.press(GameDriver.up);
        GameDriver.press(GameDriver.fire);
        // The tables are reset and saved after state 11 is set; scores is null for a moment.
        GameDriver.check(GameDriver.waitFor(() -> {
            int[] scores = GameLevel.scores;
            return GameLevel.gameState2 == 11 && scores != null && scores[0] == 0;
        }, 3000), "high scores reset");
        assertEquals("JACK", GameLevel.playerNames[0]);
        assertEquals(0, savedTopScore());

        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 3000), "main menu");
        GameDriver.press(GameDriver.down, 3);
        GameDriver.press(GameDriver.fire);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        // The options menu's right soft key goes back to the main menu with no game in progress.
        assertTrue(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 3000));
        assertFalse(GameLevel.inGame);
    }
}
