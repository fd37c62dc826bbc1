/*
 * Checks that music stays off after answering no, and that the seven-row main menu's highlight
 * wraps. Up from row 0 gives 6, down from 6 gives 0, and three downs from 0 give 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Jobs 3, 4 and 17: no to the music question leaves it off; the main menu's cursor wraps both ways. */
public class MainMenuTest {

    @Test
    public void musicOffAndMainMenuWrapsAround() throws Exception {
        GameDriver.toMainMenu();
        assertEquals(0, GameLevel.musicMode);
        assertNull(GameDriver.game.musicPlayer);
        assertEquals(7, GameLevel.textTable[0].length);
        assertEquals(0, GameLevel.highlightIndex);
        GameDriver.press(GameDriver.up);
        assertEquals(6, GameLevel.highlightIndex);
        GameDriver.press(GameDriver.down);
        assertEquals(0, GameLevel.highlightIndex);
        GameDriver.press(GameDriver.down, 3);
        assertEquals(3, GameLevel.highlightIndex);
    }
}
