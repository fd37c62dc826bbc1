/*
 * Picks the fourth language row and checks the text table is replaced at once. It then checks that
 * reading the saved record restores the choice: persistData with 0 reads it back, and loadMenu
 * reloads the text table from the restored menuIndex.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: the language menu loads the chosen text table and saves the choice for the next start. */
public class LanguageTest {

    @Test
    public void choosingItalianLoadsAndSavesIt() throws Exception {
        GameDriver.start();
        assertEquals("PLAY", GameLevel.textTable[0][0][0]);
        // Row 3 of the language menu is Italian, as the label check below confirms.
        GameDriver.press(GameDriver.down, 3);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 8, 3000), "music question");
        assertEquals(3, GameDriver.game.menuIndex);
        assertEquals("GIOCA", GameLevel.textTable[0][0][0]);
        assertEquals("ITALIANO", GameLevel.textTable[4][3][0]);

        // The next start reads the saved language back before loading the text table.
        GameDriver.game.menuIndex = 0;
        GameDriver.game.persistData((byte) 0);
        assertEquals(3, GameDriver.game.menuIndex);
        GameDriver.game.loadMenu();
        assertEquals("GIOCA", GameLevel.textTable[0][0][0]);
    }
}
