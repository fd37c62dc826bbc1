/*
 * Calls the game's private loaders directly for each of the seven levels, without playing them,
 * and checks the loaded data fits together. It checks the map's tile count and pixel size, the
 * level's tile type table, the four cutscene path points, the record count, and a ground tile
 * under the start position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The level loaders read each shipped level: map and tiles, tile types, start position, pan and objects. */
public class LevelFilesTest {

    /**
     * The int passed to loadResource with each level's "/alt" resource, by level index.
     */
    private static final int[] TILE_TYPES = {212, 195, 213, 245, 253, 228, 123};

    @Test
    public void everyLevelLoadsFromItsFiles() throws Exception {
        GameDriver.start();
        GameLevel game = GameDriver.game;
        TileMap map = GameLevel.renderer;
        for (int level = 0; level < 7; level++) {
            // Cleared first, so the non-null check proves this level's load set the sheet.
            map.tiles = null;
            GameDriver.call(game, "loadLevel", new Class<?>[] {int.class}, level);
            assertNotNull("tile sheet " + level, map.tiles);
            int width = GameDriver.getInt(GameLevel.class, "mapWidth");
            int height = GameDriver.getInt(GameLevel.class, "mapHeight");
            assertEquals(width * height, map.tileIndexData.length);
            // Tiles are 8 pixels wide, so a map 40 tiles wide is 320 pixels.
            assertEquals(width * 8, map.mapPixelWidth);
            assertTrue("map fills the screen buffer", map.mapPixelWidth >= 256 && map.mapPixelHeight >= 336);

            byte[] types = (byte[]) GameDriver.call(game, "loadResource", new Class<?>[] {String.class, int.class},
                    "/alt" + level, TILE_TYPES[level]);
            assertNotNull("tile types " + level, types);
            // Installed by hand because getTileType below reads this static table.
            GameDriver.set(GameLevel.class, "tileTypes", types);

            GameDriver.call(game, "loadLevelData", new Class<?>[] {int.class}, level);
            assertEquals(4, ((short[][]) GameDriver.get(game, "cutscenePath")).length);
            short[][] records = (short[][]) GameDriver.get(GameLevel.class, "levelData");
            assertEquals(GameDriver.getInt(game, "recordCount"), records.length);
            assertTrue(records.length >= 3);
            int x = GameDriver.getInt(game, "initialPlayerX");
            // The point 24 pixels below the start y is taken as the walker's feet, and the tile
            // there must be of type 1.
            int feet = GameDriver.getInt(game, "initialPlayerY") + 24;
            int ground = (Integer) GameDriver.call(game, "getTileType", new Class<?>[] {int.class, int.class}, x, feet);
            assertEquals("level " + level + " starts on ground", 1, ground);
        }
    }
}
