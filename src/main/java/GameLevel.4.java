import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.pelbelix.MIDletBridge;

public class GameLevel {

    public static int difficulty2 = 0;

    static private short[][] levelData;
    public static String[][][] textTable;

   
    private final static int ST_NORMAL = 0;
  
    static byte animFrame;

   
    private static int playerX = 0;
    private static int playerY2 = 1;
    private static int spriteHeight = 3;

 
    private final static int ANIM_NORMAL = 6;

    private final static int ANIM_DEAD = 15;
    private final static int ANIM_DEAD2 = 16;
 

 
    private static int animState = ANIM_NORMAL;

    static boolean inGame = false;
    public static boolean soundEnabled;

    // For score visual effects
    public static byte highlightIndex = -1; // Index of highlight (-1 = none)
  

    public static int[] scores = {0, 0, 0, 0, 0};
    public static String[] playerNames = {"JACK", "KATE", "DAVE", "SEAN", "JOHN"};
    private static byte cursorColumn = 0;

    /**
     * Global step number at which each level starts, indexed by levelIndex 0..7. Subtracting it
     * gives a step within the level, for example 15 - 9 = 6 on level 1. Levels 5 and 6 share 36.
     */
    private static short[] levelOffsets = {0, 9, 15, 23, 29, 36, 36, 43};

    private static short mapHeight;
    private static short mapWidth;
    private static int levelIndex;
    // Tile type for each tile code
    private static byte[] pixelBuffer;
    private static GameCanvas gameState;
    public static int gameState2;
    private static int spawnY;
    private static int spawnX;
    static Renderer renderer;

    boolean menuActive;
    short[][] hitboxes;
    int animSpeed2;
    public int groundState;
    int headerValue;
    public int playerX2;
    int bonusTime;
    public int playerY;
    public int tileCode;
    int initialY;
    int initialX;
    boolean redrawNeeded;
    public int levelStep;
    boolean active;
    byte[] levelUnlocked;
    byte facing;
    byte blinkTimer;
    byte chapter;
    byte menuIndex;
    public byte selectedItem;
    short[][] chapterRanges;
    byte frameDelay;
    // [0] step, [1] x, [2] y, [3] state, [4] state timer
    short[] objectData;
    short stateTimer;
    short state;
    int spriteFrame;
    short posX;
    short posY;
    short effectId;
    boolean fading;
    boolean finished2;
    boolean effectActive;
    int actionId;
    int index;
    int counter;
    int delay;
    private boolean drawLocked;
    boolean dropping;
    short timerValue;
    boolean shaking;
    int drawOffsetY;
    boolean inTriggerZone;
    int cycle;
    boolean dead;
    byte exitState;
    int cycleIndex;
    boolean blinking;
    boolean cacheDirty;
    boolean grounded;
    int score;
    int bonus;
    byte nameBlinkCounter;
    byte recordCount;
    byte[] saveData;
    boolean loaded;

   
    private void updateCharacter() {
        try {
            boolean visible = isInView(playerX2, playerY);
            spriteFrame = 149;
           

            if (this.active) {
                tileCode = getTile(playerX, playerY2 + spriteHeight);
                groundState = getTileType(playerX, playerY2 + spriteHeight);
                if (groundState == 0 && (animState == 0 || animState == 1)) {

                    // Compares the object's global step, made level-relative, with the current
                    // step, so the fall only triggers at this object's step.
                    if (levelStep == objectData[0] - levelOffsets[levelIndex]) {
                        if (!inTriggerZone) {
                            animState = ANIM_DEAD;
                        }

                    }
                } else if (groundState == 1
                        && (animState != 0 && animState != 1 && animState != ANIM_DEAD2)) {

                    if (levelStep == objectData[0] - levelOffsets[levelIndex] - 1 && animState != ANIM_DEAD) {
                        animState = levelData[levelStep - 1][8];
                    }

                }
            }

            if (state == ST_NORMAL) {

                if (isTouching(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4],
                        renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2])) {
                    if (isEnabled()) {
                        if (inTriggerZone) {
                            dropping = true;
                            animState = levelData[levelStep][5];
                            cycleIndex = 0;
                            playerY2 += 6;

                        }
                        drawOffsetY = 0;
                        state = 1;
                        actionId = 5;
                        stateTimer = 0;
                    } else {
                        grounded = false;
                    }

                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    // animFrame cycles 0..21 and the frame advances by one for values above 10,
                    // giving a two-frame loop of 22 ticks.
                    animFrame = (byte) ((animFrame > 20) ? 0 : animFrame + 1);
                }
                if (inGame && soundEnabled) {
                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame = (byte) ((animFrame > 20) ? 0 : animFrame + 1);

                }
            } else {
                if (stateTimer < 10) {
                    // The sprite rises 4 pixels per tick for the first 10 ticks and sinks after
                    // tick 50. The state ends when the timer reaches 60.
                    drawOffsetY += 4;
                } else if (stateTimer > 50) {
                    drawOffsetY -= 4;
                }

                if (dropping) {
                    if (groundState == 0) {
                        playerY2 += 4;

                    } else {
                        dropping = false;
                        animState = levelData[levelStep][8];
                        levelStep++;
                    }
                }

                if (inTriggerZone) {
                    // While the player stays in the trigger zone, a timer between 10 and 49 is
                    // decremented here and incremented again below, so it freezes and the object
                    // stays raised until the player leaves.
                    if (stateTimer >= 10 && stateTimer <= 49) {
                        stateTimer--;
                    }

                }

                if (++stateTimer == 60) {
                    state = 0;

                }
            }

            if (isTouchingArea(34, 196, 40, 8, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 24)) {

                inTriggerZone = true;

            } else {
                inTriggerZone = false;

            }

            if (inTriggerZone && groundState == 0 && stateTimer > 10 && state == 1 && animState != ANIM_DEAD
                    && animState != ANIM_DEAD2) {
                cycleIndex = 0;
                animState = ANIM_DEAD;
            }
            if (isTouchingArea(80, 236, 15, 10, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 24)) {
                inTriggerZone = false;
                animState = levelData[levelStep][5];
                levelData[levelStep - 1][6] = 6;
                levelData[levelStep - 1][7] = 12;

            }

            if (isTouchingArea(120, 310, 30, 20, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 24)) {
                animState = 1;
            }

            if (isTouchingArea(182, 308, 30, 30, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 24)) {

              
                if (playerY2 >= 306) {
                    animState = 1;
                    levelData[levelStep - 1][6] = 0;
                    levelData[levelStep - 1][7] = 0;
                } else {
                    animState = 9;
                    levelData[levelStep - 1][6] = 5;
                    levelData[levelStep - 1][7] = 8;
                }

            }

            if (visible) {

                renderer.addSprite(posX, posY + drawOffsetY, spriteFrame, 1, 0);
                renderer.addSprite(37, 242, 151, 1, 0);

            }

			// Stores state and timer back into the object record so the next frame resumes from
			// them. If an exception is thrown earlier, these writes are skipped.
			objectData[4] = stateTimer;
			objectData[3] = state;
        } catch (Exception e) {
        }
    }

    private void checkLevelComplete() {

        try {
            boolean complete = false; // Flag to check if the level is complete

            if (levelIndex == 0) {
                // Past the exit, the player is moved up one pixel per frame and the level
                // completes once playerY2 reaches 215.
                if (playerX >= 470 && playerY2 >= 210) {
                    animState = 13;
                    playerY2--;
                    if (playerY2 <= 215) {
                        // level completed


                        complete = true;
                    }
                }
            } else if (levelIndex == 1) {
                if (playerY2 + spriteHeight > 325 && playerX < 100 && levelIndex == 1) {
                    complete = true;

                }

            } else if (levelIndex == 2) {
               
                if (playerX > 490) {

                    complete = true;
                }

            } else if (levelIndex == 3) {
                if (playerX > 546) {

                    complete = true;
                }

            } else if (levelIndex == 4) {
                if (playerX < 80 && playerY2 < 200 && exitState == 1) {

                    complete = true;
                    finished2 = true;
                }

            } else if (levelIndex == 5) {
                if (playerX > 540 && playerY2 > 200) {

                    finished2 = true; // Set the finished flag to true

                    complete = true;
                }

            } else if (levelIndex == 6) {
                if (playerX < 10) {

                    complete = true;
                    finished2 = true;
                }
            }

            if (complete) {
                clearMessage();
                gameState2 = 23;
                if (difficulty2 == 2) {

                   
                    playMusic(5, 1);
                } else if (difficulty2 == 1) {
                    stopMusic();
                }
                render();
                clearState();
                System.gc(); // Force garbage collection to free up memory
                persistData((byte) 1);

                // Unloads sprites in the chapter's half-open range [start, end). Chapter 0 also
                // drops 45 up to its start.
                for (int e = chapterRanges[chapter][0]; e < chapterRanges[chapter][1]; e++) {

                    renderer.unloadSprite(e);

                }
                if (chapter == 0) {
                    for (int e = 45; e < chapterRanges[chapter][0]; e++) {
                        renderer.unloadSprite(e);

                    }

                }

                cacheDirty = true; // Mark the cache as dirty
                renderer.loadImage(4);

                // For example, blinkTimer 7 gives a bonus of 1700.
                bonus = (blinkTimer * 100) + 1000; // Level bonus

                score += bonus; // Add the bonus to the score

                // Levels are played in the order 0, 1, 2, 6, 5, 4, 3. Index 7 is past the last
                // level and leads to the ending branch below.
                if (levelIndex == 0) {
                    levelIndex = 1; // Move to the next level
                } else if (levelIndex == 1) {
                    levelIndex = 2; // Move to the next level
                } else if (levelIndex == 2) {
                    levelIndex = 6; // Move to the next level
                } else if (levelIndex == 3) {
                    levelIndex = 7; // Move to the next level
                } else if (levelIndex == 4) {
                    levelIndex = 3; // Move to the next level
                } else if (levelIndex == 5) {
                    levelIndex = 4; // Move to the next level
                } else if (levelIndex == 6) {
                    levelIndex = 5; // Move to the next level
                }

                facing = (byte) levelIndex;

                if (levelIndex > 6) {
                    renderer.loadSprites(290, 293);
                    renderer.loadImage(5);
                 
                    gameState2 = 24;
                    renderer.setPosition(0, 0);
                    setMessage(2);

                } else {
                    // Indexed by the new level, so it unlocks the level just reached.
                    levelUnlocked[levelIndex] = 1;

                    gameState2 = 22;
                    renderer.setPosition(0, 0);
                    setMessage(2);
                }
                // Saves again after the transition so the new levelIndex and unlock are stored.
                persistData((byte) 1);

            }
        } catch (Exception e) {
        }
    }

    private void clearState() {
        gameState.renderFrame(); // Render the current frame to update visuals

    }

	private boolean isEnabled() {
        return gameState.keyStates[8];
    } 

   

    private  void updateEnemy() {
    try  {
     
        spriteFrame = 85;
        effectId = 0;

        tileCode = getTile(playerX, playerY2 + spriteHeight);
       if (state == 0) {
                if (tileCode == 41 && playerX > 275 && playerY2 > 200 && animState != 16) {
                    animState = 16;
                    if (difficulty2 == 2) {
                        playMusic(5, 1);
                    }
                }
            } 


            if (state == 0) {


                if (isTouching(objectData[1] - renderer.spriteData[85][3],
                        objectData[2] - renderer.spriteData[85][4], renderer.spriteData[85][1],
                        renderer.spriteData[85][2])) {
                    if (isEnabled()) {
                        actionId = 6;
                        animFrame = 0;
                        state = 2;
                        stateTimer = 5;
                        drawLocked = false;
                    } else {
                        grounded = false;

                        if (levelStep == 7) {
                            resetInputFlags();
                        }

                    }

                    spriteFrame += (animFrame > 8) ? 1 : 0;

                    if (!blinking) {

                        // This animation cycles 1..16 and pauses while blinking.
                        animFrame = (byte) ((animFrame >= 16) ? 1 : animFrame + 1);

                    }
                }

                if (inGame) {
                    spriteFrame += (animFrame > 8) ? 1 : 0;

                    if (!blinking) {

                        animFrame = (byte) ((animFrame >= 16) ? 1 : animFrame + 1);

                    }
                }

            } else if (state == 2) {
                if (--stateTimer == 0) {
                    // In this cycle drawLocked marks the return leg: 0 goes to 2, then 3, then 1
                    // for 300 ticks, then 3 and 2 again with drawLocked set, and back to 0. Each
                    // short step is 5 ticks.
                    state = (short) (drawLocked ? 0 : 3);
                    stateTimer = 5;
                }

            } else if (state == 3) {
                if (--stateTimer == 0) {
                    state = (short) (drawLocked ? 2 : 1);
                    stateTimer = (short) (drawLocked ? 5 : 300);
                }
            } else if (state == 1) {

                if (--stateTimer == 0) {
                    state = 3;
                    drawLocked = true;
                    stateTimer = 5;
                }
            }

            if (state == 2) {
                spriteFrame = 87;
            } else if (state == 3) {
                spriteFrame = 88;
            } else if (state == 1) {
                spriteFrame = 89;
            }

            renderer.addSprite(objectData[1], objectData[2], spriteFrame, 1, 0);

			objectData[4] = stateTimer;
			objectData[3] = state;
        } catch (Exception e) {
        }
    }



    private void loadLevel(int level) {



        try {
            System.gc();

         

            // If the image cannot be loaded, the exception is swallowed and renderer.tiles keeps
            // the previous level's image.
            renderer.tiles = Image.createImage("/til" + level + ".png"); // Load level tile image
        } catch (Exception e) {
        }

          try {
            DataInputStream lvl = new DataInputStream(MIDletBridge.getResourceAsStream(getClass(), "/" + level));

            renderer.tileIndexData = null; // Clear previous level data
            // Read level dimensions
            mapWidth = lvl.readShort(); // Width of the level map
            mapHeight = lvl.readShort(); // Height of the level map

			renderer.mapWidth = mapWidth; // Set the map width in the renderer
			renderer.spriteIndexBase = mapHeight; // Set the sprite index base to the map height
			// Map sizes are in tiles; pixel sizes are tiles times 8, so a width of 75 tiles gives
			// 600 pixels.
			renderer.mapPixelWidth = mapWidth << 3; // Calculate the pixel width of the map
			renderer.mapPixelHeight = mapHeight << 3; // Calculate the pixel height of the map
			int tileCount = mapWidth * mapHeight; // Total number of tiles in the map
            renderer.tileIndexData = new byte[tileCount]; // Initialize the tile index data array


            // Read tile data for the level
            for (int n = 0; n < tileCount; n++) {
				// Each tile is a short in the file but only its low byte is kept; getTile reads it
				// back unsigned.
				renderer.tileIndexData[n] = (byte) lvl.readShort(); // Read each tile
            }

            lvl.close(); // Close the data stream after reading the level data
            System.gc(); // Force garbage collection to free up memory
        } catch (Exception e) {
        }
    }



    public static void logMessage(final String message) {
    }

    private int getTile(final int x, final int y) {
        int x2 = 0;
        try {
		// Returns 65535 left, right or below the map and 65534 above it. Callers compare against
		// these two values, so a real tile code never reaches them because of the 255 mask.
		if (x < 0 || x >= (mapWidth << 3) || y >= (mapHeight << 3)) {
                x2 = 65535;
            } else if (y < 0) {
                x2 = 65534;
            } else {
				// Tiles are 8 pixels square. For example, x 470 and y 215 give column 58, row 26,
				// and index 58 + 26 * mapWidth. The mask turns the signed stored byte back into
				// 0..255.
				x2 = (renderer.tileIndexData[(x >> 3) + (y >> 3) * mapWidth] & 255);
            }
        } catch (Exception e) {
        }
        // If the lookup throws, the result stays 0.
        return x2;
    }

    // Helper to get tile type
    private int getTileType(final int x, final int y) {
        int tile = getTile(x, y);
        if (tile == 65535 || tile == 65534) {
            return tile;
        }
        final int index = tile & 0x7fff;

        try {
            // A code with no entry in pixelBuffer falls back to type 0.
            tile = pixelBuffer[index];
        } catch (Exception e) {
            tile = 0;
        }
        return tile;
    }

 

   
    private void updateBoss2() {

        try {
            boolean visible = isInView(playerX2, playerY);
            spriteFrame = 152;

            index = 158;

            // cycle runs 0..101. Shifting by 2 and taking mod 3 changes the frame every 4 ticks
            // across 158..160.
            if (cycle++ > 100) {
                cycle = 0;
            }

            if (state == 0) {

                if (isTouching(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4],
                        renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2])) {
                    if (isEnabled()) {
                        state = 1;
                        actionId = 6;
                        stateTimer = 0;
                    } else {
                        grounded = false;
                    }

                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame = (byte) ((animFrame > 20) ? 0 : animFrame + 1);
                }

                if (inGame && soundEnabled) {
                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame = (byte) ((animFrame > 20) ? 0 : animFrame + 1);
                }
            } else {

                spriteFrame += 2;

                // State 1 lasts 81 ticks, from stateTimer 0 to 80, then marks the object dead.
                // Nothing in this method clears dead.
                if (stateTimer++ == 80) {
                    state = 0;
                    dead = true;
                }

            }

			objectData[4] = stateTimer;
			objectData[3] = state;

            if (visible) {

                renderer.addSprite(posX, posY, spriteFrame, 1, 0);
                if (!dead) {
                    if (state == 0 || (state == 1 && stateTimer < 48)) {

                        renderer.addSprite(232, 328, index + (cycle >> 2) % 3, 1, 0);

                    }
                }

                if (state == 1 && !dead) {
                    if (stateTimer >= 48 && stateTimer < 71) {
                        // During ticks 48..70 the overlay shows frames 161..163, stepping every 8
                        // ticks.
                        renderer.addSprite(232, 328, index + 3 + (stateTimer >> 3) % 3, 1, 0);
                    }
                }

                if ((tileCode == 115 || tileCode == 120) && !dead) {
                    if (levelStep == 25 - levelOffsets[levelIndex] && animState != 16) {
                        animState = 16;
                        if (difficulty2 == 2) {
                            playMusic(5, 1);
                        }
                    }

                }

                if (isTouchingArea(270, 322, 10, 10, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 25)) {
                    // The step check makes the advance and the 6-pixel lift happen once, because
                    // levelStep changes right after.
                    if (levelStep == 25 - levelOffsets[levelIndex]) {
                       
                        animState = levelData[levelStep][8];

                        
                        levelStep++;

                        playerY2 -= 6;
                    }
                }

                if (state == 1) {
                    renderer.addSprite(230, 308, 156 + (cycle >> 1) % 2, 1, 0);
                }

            }

        } catch (Exception e) {
        }
    }

    private void drawScores(int selectedRow) {
        try {

            if (selectedRow != -1) {

                drawText(textTable[9][52][0], 120, 65, 1, 17, 1);
                // The counter runs 0..13, and the cursor letter is blanked on ticks divisible by
                // 4.
                if (nameBlinkCounter++ > 12) {
                    nameBlinkCounter = 0;
                }

                handleNameInput();
                for (int i = 0; i < playerNames.length; i++) {
                    // Blink the selected row's name
                    if (i == selectedRow && nameBlinkCounter % 4 == 0) {
                        // Draw selected player's name with blinking cursor

                        String name = playerNames[selectedRow];
                        StringBuffer lettersbuffer = new StringBuffer(name);
                        // cursorColumn must lie within the name. Otherwise setCharAt throws and
                        // the rest of the table is not drawn.
                        lettersbuffer.setCharAt(cursorColumn, ' ');
                        String text = lettersbuffer.toString();

                        // Rows are 12 pixels apart from y 120, with names at x 100 and scores at x
                        // 150.
                        drawText(text, 100, 120 + i * 12, 1, 17, 1);
                        drawText("" + scores[i], 100 + 50, 120 + i * 12, 1, 17, 1);
                    } else {

                        drawText("" + playerNames[i], 100, 120 + i * 12, 1, 17, 1);
                        drawText("" + scores[i], 100 + 50, 120 + i * 12, 1, 17, 1);
                    }
                }
            } else {

                drawText(textTable[9][48][0], 120, 45, 1, 17, 1);

                for (int i = 0; i < playerNames.length; i++) {

                    drawText("" + playerNames[i], 100, 120 + i * 12, 1, 17, 1);
                    drawText("" + scores[i], 100 + 50, 120 + i * 12, 1, 17, 1);

                }

            }
        } catch (Exception e) {
        }
    }

   

 


    private void loadLevelData(int datap) {


        try {

            DataInputStream dataInput = new DataInputStream(
                    MIDletBridge.getResourceAsStream(this.getClass(), "/dat" + datap));



            spawnX = (short) dataInput.readShort();
            spawnY = (short) dataInput.readShort();
            bonusTime = (short) dataInput.readShort();
            headerValue = dataInput.readShort();
            animSpeed2 = dataInput.readByte();

            // Counts are read as signed bytes, so only 0..127 give a usable array size.
            int hitboxCount = dataInput.readByte();

            hitboxes = new short[hitboxCount][4];
            for (int i = 0; i < hitboxCount; i++) {
                // Each hitbox holds at most 4 values. A larger count throws, and loading stops
                // before levelData is replaced.
                int valueCount = dataInput.readByte();
                for (int j = 0; j < valueCount; j++) {
                    hitboxes[i][j] = (short) dataInput.readShort();
                }
            }



            recordCount = dataInput.readByte();
            // A record is a type byte followed by 8 shorts. Fields 9 and 10 are read only for the
            // listed types and stay 0 for all others.
            int recordFields = 11;


            levelData = new short[recordCount][recordFields];

            initialX = spawnX;
            initialY = spawnY;

            for (short i = 0; i < recordCount; i++) {
                levelData[i][0] = (short) dataInput.readByte();
                levelData[i][1] = dataInput.readShort();
                levelData[i][2] = dataInput.readShort();
                levelData[i][3] = dataInput.readShort();
                levelData[i][4] = dataInput.readShort();
                levelData[i][5] = dataInput.readShort();
                levelData[i][6] = dataInput.readShort();
                levelData[i][7] = dataInput.readShort();
                levelData[i][8] = dataInput.readShort();

                // These record types carry two extra values
                if (levelData[i][0] == 2 ||

                        levelData[i][0] == 14 ||
                        levelData[i][0] == 17 ||
                        levelData[i][0] == 19 ||
                        levelData[i][0] == 28) {
                    levelData[i][9] = (short) dataInput.readShort();
                    levelData[i][10] = (short) dataInput.readShort();
                }

            }

            dataInput.close(); // Close the data stream after reading the level data

        } catch (Exception e) {
        }

    }

private void insertScore(int newScore) {
        try {

            // These alias the static tables, so the insert changes scores and playerNames in
            // place.
            int[] newScores = scores;
            String[] newNames = playerNames;

            for (byte e = 0; e < newScores.length; e++) {
                // The tables are kept in descending order. Using <= puts a new score above an
                // equal one. For example, 300 into {500, 300, 300, 100, 0} gives {500, 300, 300,
                // 300, 100}, and the last entry drops off.
                if (newScores[e] <= newScore) {
                    // Shift lower scores down
                    for (byte em = (byte) (newScores.length - 1); em > e; em--) {
                        newScores[em] = newScores[em - 1];
                        newNames[em] = newNames[em - 1];

                    }

                    highlightIndex = e;
                    // Only the score is written. The name at this slot still holds the shifted
                    // entry's name until it is edited.
                    newScores[e] = newScore;

                    // A zero or negative score is still inserted but is not highlighted.
                    if (newScore <= 0) {
                        highlightIndex = -1; // No highlight

                    }
                    break;
                } else {
                    highlightIndex = -1; // No highlight if no score inserted
                }

            }

        } catch (Exception e) {
        }
    }

	private void updateTrap() {

        try {
            spriteFrame = 121;
		boolean visible = isInView(playerX2, playerY);
            byte trapHeight;

            if (visible) {
			// A hidden trap uses height 0, so the clip below has no effect.
			trapHeight = renderer.spriteData[125][2];
            } else {
		trapHeight = 0;

            }

      

            if (active) {
		tileCode = getTile(playerX, playerY2 + spriteHeight); // Ambil kode tile saat ini dari bawah karakter

		groundState = getTileType(playerX, playerY2 + spriteHeight); // Ambil tipe tile saat ini dari bawah karakter

		if (groundState == 0 && (animState == 0 || animState == 1)) {
		    if (levelStep == 15 - levelOffsets[levelIndex]) {
			    animState = ANIM_DEAD;
                    }
		} else if (groundState == 1 && (animState != 0) && (animState != 1)
				&& (animState != ANIM_DEAD2) && (animState != ANIM_DEAD)) {
		    if (levelStep == 15 - levelOffsets[levelIndex] - 1) {
			animState = levelData[levelStep - 1][8]; // Ganti state animasi sesuai data level
                    }

                }

            }

            if (state == ST_NORMAL) {
                
		if (isTouching(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2])) {
			if (isEnabled()) {
				actionId = 6;
				state = 2;
				stateTimer = 1;
                    } else {
			    grounded = false;
                    }

                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame = (byte) ((animFrame > 20) ? 0 : animFrame + 1);
            }

		if (inGame && soundEnabled) {
                    spriteFrame += (animFrame > 10) ? 1 : 0;
			animFrame = (byte) ((animFrame > 20) ? 0 : animFrame + 1);
                }
		} else if (state == 2) {
                spriteFrame += 2;

			if (++stateTimer == 50) {
                    state = 1;

			if (animState != ANIM_DEAD) {
	                       // Writes x = 120, 128, 136 and 144 at y 280, four 8-pixel tiles across
	                       // 32 pixels, once when the trap finishes.
	                       for (int x = 120; x < 120 + 32; x += 8) {
					setPixel(x, 280, 1);
		    }
                }
                }

		if (visible) {

				renderer.addImage(posX - 56, posY - 12, 7, 20, 0);

				// The clip top moves up as stateTimer grows, revealing trapHeight pixels over 50
				// ticks. For example, with trapHeight 40 and stateTimer 25 the top is posY + 96 +
				// 40 - 20; at 50 it reaches posY + 96, fully shown.
				renderer.addClip(posX - 68, posY + 96 + trapHeight - ((stateTimer << 1) * trapHeight) / 100, renderer.spriteData[125][1], trapHeight, 1);

				renderer.addSprite(posX - 68, posY + 96, 125, 1, 0);

				// Resets the clip to the full 240x320 view at the camera, so later sprites are not
				// cut by the trap clip.
				renderer.addClip(renderer.cameraX, renderer.cameraY, 240, 320, 2);
                    }

		} else {
			spriteFrame += 2;
		if (visible) {
			renderer.addSprite(posX - 68, posY + 96, 125, 1, 0);
                    }
                }

                // Render the sprite
		if (visible) {
			renderer.addSprite(posX, posY, spriteFrame, 1, 0);

			renderer.addSprite(posX, posY, 124, 1, 0);
                }
               
            
		if (isTouchingArea(120, 272, 32, 8, playerX - 10, playerY2 + spriteHeight - 10, 10, 10, 15)) {

			// Requires state 1, so the step only advances after the trap has finished its 50-tick
			// run.
			if (levelStep == 15 - levelOffsets[levelIndex] && state == 1 && animState != ANIM_DEAD) {

				animState = levelData[levelStep][5]; // Ganti state animasi sesuai data level
			levelStep++;
                }
                }

			objectData[4] = stateTimer;
			objectData[3] = state;
        } catch (Exception e) {
        }
        
    }

}
