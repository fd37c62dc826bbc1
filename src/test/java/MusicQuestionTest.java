import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.media.Player;

import org.junit.Test;

/** Jobs 3 and 17: yes to the music question turns music on and plays track 0; the title leads on. */
public class MusicQuestionTest {

    @Test
    public void yesPlaysTrackZeroThenTitleThenMainMenu() throws Exception {
        GameDriver.start();
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 8, 3000), "music question");
        assertEquals(3, GameLevel.clickCount);
        assertEquals(0, GameLevel.highlightIndex);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 14, 3000), "title");
        assertEquals(1, GameLevel.difficulty2);
        Player player = GameDriver.game.musicPlayer;
        assertNotNull(player);
        assertEquals(0, GameDriver.game.currentTrack);
        assertEquals(Player.STARTED, player.getState());

        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 3000), "main menu");
        assertEquals(Player.CLOSED, player.getState());
    }
}
