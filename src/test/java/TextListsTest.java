/*
 * Drives the main menu into three list screens, each reached by moving down a given number of
 * entries and pressing fire, checking the highlight index, scrolling in state 6 and text colours
 * on two rows in state 7, returning with the right soft key each time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** Job 4: the three text lists open from the main menu, scroll, and go back; state 7 colours marked lines. */
public class TextListsTest {

    /** The glyph sheets (colours) of the text queued for the screen row y in the current frame. */
    private static Set<Integer> textColoursAt(int y) {
        Set<Integer> colours = new TreeSet<>();
        // Retries up to 50 times with 10 ms pauses, since a frame may have queued nothing on that
        // row yet; an empty set is returned if every attempt finds none.
        for (int attempt = 0; attempt < 50 && colours.isEmpty(); attempt++) {
            TileMap map = GameLevel.renderer;
            short[] commands;
            int count;
            // Copying under the map's lock keeps the array and count from the same frame.
            synchronized (map) {
                commands = ((short[]) GameDriver.get(map, "drawCommands")).clone();
                count = map.commandCount;
            }
            // Commands are six shorts each: index 1 is matched as the row, index 3 collected as
            // the colour, and index 5 must be 4.
            for (int i = 0; i + 5 < count; i += 6) {
                if (commands[i + 5] == 4 && commands[i + 1] == y) {
                    colours.add((int) commands[i + 3]);
                }
            }
            GameDriver.pause(10);
        }
        return colours;
    }

    private static void openList(int entry, int state) {
        GameDriver.press(GameDriver.down, entry);
        GameDriver.press(GameDriver.fire);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == state, 3000), "list " + state);
        assertEquals(entry, GameLevel.highlightIndex);
    }

    private static void back() {
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.check(GameDriver.waitFor(() -> GameLevel.gameState2 == 0, 3000), "main menu");
    }

    @Test
    public void listsOpenScrollAndGoBack() throws Exception {
        GameDriver.toMainMenu();
        openList(1, 6);
        GameDriver.hold(GameDriver.down, 1000);
        int scrolled = GameDriver.getInt(GameDriver.game, "listScroll");
        assertTrue("scrolled down " + scrolled, scrolled > 0);
        GameDriver.hold(GameDriver.up, 1500);
        assertEquals(0, GameDriver.getInt(GameDriver.game, "listScroll"));
        back();

        openList(4, 5);
        back();

        openList(5, 7);
        assertEquals(Set.of(1), textColoursAt(112));
        assertEquals(Set.of(0), textColoursAt(127));
        back();
    }
}
