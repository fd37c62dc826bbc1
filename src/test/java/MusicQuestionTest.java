/*
 * Answers yes to the music question, which opens with clickCount 3 and the cursor on yes. It
 * checks music mode 1 with track 0 started on the title screen. Leaving the title for the main
 * menu must close that same player.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

/** Jobs 3 and 17: yes to the music question turns music on and plays track 0; the title leads on. */
public class MusicQuestionTest {

    @Test
    public void yesPlaysTrackZeroThenTitleThenMainMenu() throws Exception {
        GameDriver.start();
        GameDriver.press(GameDriver.fire);
        // Each step sets the state first and the values after it, so the waits include them.
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 8 && GameLevel.clickCount == 3
                && GameLevel.highlightIndex == 0, 3000), "music question, cursor on yes");
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 14, 3000), "title");
        GameDriver.check(GameDriver.waitFor(() -> GameDriver.game.musicPlayer != null
                && GameDriver.game.musicPlayer.getState() == Player.STARTED, 10000), "title music started");
        assertEquals(1, GameLevel.musicMode);
        // Kept in a local so the close check below looks at this player even if the field changes.
        Player player = GameDriver.game.musicPlayer;
        assertEquals(0, GameDriver.game.currentTrack);

        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 3000), "main menu");
        GameDriver.check(GameDriver.waitFor(() -> player.getState() == Player.CLOSED, 3000), "title music closed");
    }
}
