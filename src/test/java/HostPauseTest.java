/*
 * Turns music on, starts the first level, then calls the host's pauseApp and startApp as a device
 * would. pauseApp must drop the music player at once and lead the loop into the pause menu.
 * startApp must not restart music; only resuming from the pause menu creates a player again.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Jobs 10 and 14: the host pausing the MIDlet stops the music and opens the pause menu in play. */
public class HostPauseTest {

    @Test
    public void hostPauseStopsMusicAndOpensPauseMenu() throws Exception {
        GameDriver.start();
        // Fire takes English, then fire on the music question's first row answers yes, so music is
        // on, unlike in toMainMenu.
        GameDriver.press(GameDriver.fire);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 14, 3000), "title");
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 3000), "main menu");
        // Stopping the title music holds the game loop for 400 ms after the menu opens.
        GameDriver.pause(600);
        GameDriver.playLevel(0);
        GameDriver.skipPan();
        // currentTrack is set once the player has started.
        GameDriver.check(GameDriver.waitFor(() -> GameDriver.game.currentTrack == 1, 3000), "level music");

        MIDletAccess host = MIDletBridge.getMIDletAccess(GameDriver.midlet);
        host.pauseApp();
        assertNull(GameDriver.game.musicPlayer);
        // paused back at false means the loop has taken the host's pause and turned it into the
        // pause menu.
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 1 && !GameDriver.midlet.paused, 3000),
                "pause menu, pause taken");
        host.startApp();
        assertNull(GameDriver.game.musicPlayer);

        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 13, 3000), "resumed");
        GameDriver.check(GameDriver.waitFor(() -> GameDriver.game.musicPlayer != null, 3000), "music again");
        assertNotNull(GameDriver.game.musicPlayer);
    }
}
