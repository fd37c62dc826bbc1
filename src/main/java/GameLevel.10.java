/**
 * Static fields (level, screen state, renderer, player position) are shared by every instance.
 * Each update method mirrors its own state and timer into stateSlots[3] and [4].
 */
public class GameLevel {
    public static String[][][] textTable;
    static byte animFrame;
    private static int levelIndex;
    private static GameView gameState;
    public static int gameState2;
    public static boolean soundEnabled;
    static TileMap renderer;
    private static int playerX = 0;
    private static int playerY2 = 1;
    private static int spriteHeight = 3;
    private static int animState = 6;
    private static int limitY = 90;
    static boolean inGame = false;
    public static byte highlightIndex = -1;
    /**
     * Offset per level, subtracted from a global step number. levelIndex must stay within 0..7,
     * and levels 5 and 6 share 36.
     */
    private static short[] levelOffsets = {0, 9, 15, 23, 29, 36, 36, 43};
    static String message = "";
    boolean dirty;
    boolean pauseHeld;
    short frameTick;
    public int groundState;
    public int playerX2;
    boolean actionHeld;
    public int playerY;
    public int tileCode;
    int cursorIndex;
    int timer;
    boolean falling = false;
    boolean hasMoreText = false;
    public byte direction;
    public int levelStep;
    byte animSpeed;
    byte blinkTimer2;
    byte phase;
    short[] stateSlots;
    short stateTimer;
    short state;
    int heroTop;
    short posX;
    short posY;
    boolean active;
    int actionId;
    int index;
    int step;
    int value;
    short bonus;
    boolean doorOpen;
    byte blastRadius;
    boolean finished;
    int hoverY;
    boolean isSoundPlaying;
    int cycleIndex;
    boolean grounded;
    int score;
    byte[] data;
    boolean loaded;

    public void drawScreen() {
        try {
            actionHeld = gameState.keyStates[8];
            dirty = gameState.keyStates[13];
            pauseHeld = gameState.keyStates[14];
            update();

            if (gameState2 == 17 || gameState2 == 18 || gameState2 == 19 || gameState2 == 20) {
                renderer.addPrimitive(255, 0, 0, 102, 0);
                // The second frame is one pixel smaller (239×319) and is added after the first.
                renderer.addPrimitive(renderer.cameraX, renderer.cameraY, 240, 320, 5);
                renderer.addPrimitive(255, 254, 254, 254, 0);
                renderer.addPrimitive(renderer.cameraX, renderer.cameraY, 239, 319, 4);
            } else {
                render();
            }

            if (gameState2 == 5 || gameState2 == 6 || gameState2 == 7) {
                drawScrollList(textTable[gameState2][0], 8, 120, 100, 1);

            } else if (gameState2 == 11) {
                drawScores(highlightIndex);

            } else if (gameState2 == 1 || gameState2 == 2 || gameState2 == 3 || gameState2 == 8 || gameState2 == 0) {
                drawMenu(textTable[gameState2]);

            } else if (gameState2 == 15) {
                drawText(textTable[9][32][0], 120, 150, 1, 17, 1);
                drawText("" + animSpeed, 120, 180, 1, 17, 1);

            } else if (gameState2 == 22) {
                // levels 3..6 are shown under a different number than their index
                int displayLevel = levelIndex;
                // Levels 3 and 6 swap numbers, as do 4 and 5. Other indices show as they are.
                if (levelIndex == 6) {
                    displayLevel = 3;
                } else if (levelIndex == 3) {
                    displayLevel = 6;
                } else if (levelIndex == 4) {
                    displayLevel = 5;
                } else if (levelIndex == 5) {
                    displayLevel = 4;
                }
                drawText(textTable[9][50][0] + "  " + displayLevel, 120, 50, 0, 17, 1);

                drawText(textTable[9][51][0], 120, 65, 0, 17, 1);
                drawText(textTable[9][49][0], 120, 90, 0, 17, 1);

                for (byte x = 0; x < textTable[9][54].length; x++) {
                    drawText(textTable[9][54][x], 120, 120 + x * 15, 0, 17, 1);
                }

                drawText(textTable[9][28][0], 25, 205, 0, 36, 1);
                drawText("1000", 215, 205, 0, 40, 1);

                drawText(textTable[9][53][0], 25, 220, 0, 36, 1);
                // The bonus is animSpeed × 100, so 7 shows "700".
                drawText("" + animSpeed * 100, 215, 220, 0, 40, 1);

                drawText("-------------------------------------", 25, 230, 0, 36, 1);

                drawText(textTable[9][30][0], 25, 240, 0, 36, 1);
                drawText("" + score, 215, 240, 0, 40, 1);

            } else if (gameState2 == 24) {

                // Checked after the increment, blinkTimer2 takes values 0..7 and advances every
                // second frame, a 16-frame cycle. The sprites show only at 2..7.
                if (frameTick % 2 == 0) {
                    if (blinkTimer2++ > 6) {
                        blinkTimer2 = 0;
                    }
                }
                renderer.addImage(renderer.cameraX, renderer.cameraY, 5, 20, 0);

                if (blinkTimer2 > 1) {
                    // The three sprites move diagonally at speeds 2, 4 and 6. At blinkTimer2 = 7
                    // they sit 14, 28 and 42 pixels from their start.
                    renderer.addSprite(renderer.cameraX + 110 + blinkTimer2 * 2, renderer.cameraY + 145 - blinkTimer2 * 2, 290, 1, 0);
                    renderer.addSprite(renderer.cameraX + 110 + blinkTimer2 * 4, renderer.cameraY + 137 - blinkTimer2 * 4, 291, 1, 0);
                    renderer.addSprite(renderer.cameraX + 110 + blinkTimer2 * 6, renderer.cameraY + 129 - blinkTimer2 * 6, 292, 1, 0);
                }
                for (byte x = 0; x < textTable[9][57].length; x++) {
                    drawText(textTable[9][57][x], 120, 15 + x * 12, 1, 17, 1);
                }
                for (byte x = 0; x < textTable[9][58].length; x++) {
                    drawText(textTable[9][58][x], 120, 27 + x * 12, 1, 17, 1);
                }

            } else if (gameState2 == 17) {

                // Text flows from row 33 into row 34. Past the end of row 34 the index wraps to
                // the start of row 34 again, since textRow stays 34.
                int charIndex = 0;
                int textRow = 33;

                // skip the lines already scrolled past
                for (int k = 0; k < cursorIndex; k++) {
                    charIndex++;
                    if (charIndex >= textTable[9][textRow].length) {
                        textRow = 34;
                        charIndex = 0;
                    }
                }

                for (int k = 0; k < 5; k++) {
                    drawText("" + textTable[9][textRow][charIndex], 120, 50 + k * 15, 1, 17, 1);
                    charIndex++;
                    if (charIndex >= textTable[9][textRow].length) {
                        textRow = 34;
                        charIndex = 0;
                    }
                }

                // cycleIndex runs 0..8 and wraps. It also advances every frame further down, so
                // here it only adds one extra step every 10th frame.
                if (frameTick % 10 == 0) {
                    cycleIndex = cycleIndex < 8 ? cycleIndex + 1 : 0;
                }

                renderer.addSprite(185, 150, 10 + cycleIndex, 0, 0);
                // The lower block runs from y 190 while y+30 is below 320, so y 190..280 gives up
                // to 7 lines. Unlike the loops above, it stops at the end of the row instead of
                // wrapping.
                int textY = 190;
                while (textY + 30 < 320) {
                    drawText("" + textTable[9][textRow][charIndex], 120, textY, 1, 17, 1);
                    textY += 15;
                    charIndex++;
                    if (charIndex >= textTable[9][textRow].length) {
                        break;
                    }
                }

                // The upward marker is shown whenever the text has been scrolled at all.
                if (cursorIndex == 0) {
                    falling = false;
                } else {
                    falling = true;
                }

                // The downward marker is shown while the current row still has unread lines.
                if (charIndex < textTable[9][textRow].length) {
                    hasMoreText = true;
                } else {
                    hasMoreText = false;
                }

                if (falling) {
                    // millis % 2 shifts the marker by 0 or 1 pixel, giving a small shake.
                    int jitterX = 120 + (int) (System.currentTimeMillis() % 2);
                    int jitterY = 135 - (int) (System.currentTimeMillis() % 2);
                    renderer.addSprite(jitterX + renderer.cameraX - 5, 310 + renderer.cameraY - 2, 0, 0, 20);
                }

                if (hasMoreText) {
                    int jitterX = 120 + (int) (System.currentTimeMillis() % 2);
                    int jitterY = 135 - (int) (System.currentTimeMillis() % 2);
                    // jitterY - 8 puts this marker at 126 or 127 plus cameraX.
                    renderer.addSprite(jitterY + renderer.cameraX + 5 - 13, 310 + renderer.cameraY - 2, 2, 0, 20);
                }

                cycleIndex = cycleIndex < 8 ? cycleIndex + 1 : 0;
                // With cycleIndex 0..8, this sprite moves diagonally from (185,100) to (193,92).
                renderer.addSprite(cycleIndex + 185, 140 - cycleIndex - 40, 45, 0, 0);

            } else if (gameState2 == 18) {
                int charIndex = 0;
                int textRow = 35;

                for (int k = 0; k < cursorIndex; k++) {
                    charIndex++;
                    if (charIndex >= textTable[9][textRow].length) {
                        textRow = 36;
                        charIndex = 0;
                    }
                }

                for (int k = 0; k < 4; k++) {
                    drawText("" + textTable[9][textRow][charIndex], 120, 45 + k * 15, 1, 17, 1);
                    charIndex++;
                    if (charIndex >= textTable[9][textRow].length) {
                        textRow = 36;
                        charIndex = 0;
                    }
                }

                // For frames 5..9 of each 10-frame cycle the rest pose is drawn. For frames 0..4 a
                // sprite slides from x 160 to 144.
                if (frameTick % 10 >= 5) {
                    cycleIndex = cycleIndex < 10 ? cycleIndex + 1 : 0;
                    renderer.addSprite(130, 105, 48, 0, 0);
                    renderer.addSprite(130, 115, 5, 1, 0);
                } else {
                    renderer.addSprite(130, 105, 47, 0, 0);
                    renderer.addSprite(160 - frameTick % 10 * 4, 115, 4, 0, 0);
                }

                // Starting at y 170, this block fits up to 9 lines, at 170..280.
                int textY = 170;
                while (textY + 30 < 320) {
                    drawText("" + textTable[9][textRow][charIndex], 120, textY, 1, 17, 1);
                    textY += 15;
                    charIndex++;
                    if (charIndex >= textTable[9][textRow].length) {
                        break;
                    }
                }

                if (cursorIndex == 0) {
                    falling = false;
                } else {
                    falling = true;
                }

                if (charIndex < textTable[9][textRow].length) {
                    hasMoreText = true;
                } else {
                    hasMoreText = false;
                }

                if (falling) {
                    int jitterX = 120 + (int) (System.currentTimeMillis() % 2);
                    int jitterY = 135 - (int) (System.currentTimeMillis() % 2);
                    renderer.addSprite(jitterX + renderer.cameraX - 5, 310 + renderer.cameraY - 2, 0, 0, 20);
                }

                if (hasMoreText) {
                    int jitterX = 120 + (int) (System.currentTimeMillis() % 2);
                    int jitterY = 135 - (int) (System.currentTimeMillis() % 2);
                    renderer.addSprite(jitterY + renderer.cameraX + 5 - 13, 310 + renderer.cameraY - 2, 2, 0, 20);
                }

            } else if (gameState2 == 19) {
                for (byte x = 0; x < textTable[9][37].length; x++) {
                    drawText("" + textTable[9][37][x], 120, 50 + x * 15, 1, 17, 1);
                }

                // In a 25-frame cycle, frames 0..4 slide the sprite from 160 to 144 and 21..24
                // show sprite 49. The frames in between alternate 47 and 48 every frame.
                if (frameTick % 25 < 5) {
                    renderer.addSprite(130, 105, 47, 0, 0);
                    renderer.addSprite(160 - frameTick % 25 * 4, 115, 4, 0, 0);
                } else {
                    if (frameTick % 25 > 20) {
                        renderer.addSprite(130, 105, 49, 0, 0);
                    } else {
                        renderer.addSprite(130, 105, frameTick % 2 + 47, 0, 0);
                    }
                    renderer.addSprite(130, 115, 5, 1, 0);
                }
            } else if (gameState2 == 20) {

                for (byte x = 0; x < textTable[9][38].length; x++) {
                    drawText("" + textTable[9][38][x], 120, 85 + x * 15, 1, 17, 1);
                }
            } else if (gameState2 == 4) {
                drawMenu(textTable[gameState2]);
            }
        } catch (Exception e) {
        }
    }

    public void updateJumpPhase() {
        try {
            heroTop = 230;
            boolean inView = isInView(playerX2, playerY);
            // The tile is sampled at the player's foot point, spriteHeight below playerY2.
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            if (state == 0) {
                // spriteData rows are used as [1] width, [2] height and [3]/[4] offset from
                // posX/posY to the box corner, matching spriteW/spriteH in updateStompPhase.
                if (isTouching(posX - renderer.spriteData[heroTop][3], posY - renderer.spriteData[heroTop][4],
                        renderer.spriteData[heroTop][1], renderer.spriteData[heroTop][2])) {

                    if (isEnabled()) {
                        // Standing on tile 88 blocks this trigger. The touch still animates the
                        // frame below.
                        if (tileCode != 88) {
                            state = 2;
                            actionId = 9;
                            stateTimer = 0;
                        }
                    } else {
                        grounded = false;
                    }
                    heroTop += (animFrame > 10 ? 1 : 0);
                    // animFrame cycles 0..21. heroTop is one higher on 11 of every 22 steps.
                    animFrame = (byte) ((animFrame > 20 ? 0 : animFrame + 1));
                }

                if (inGame && soundEnabled) {
                    heroTop += (animFrame > 10 ? 1 : 0);
                    animFrame = (byte) ((animFrame > 20 ? 0 : animFrame + 1));
                }

                if (groundState == 0 && animState == 1 && playerY2 > 190) {
                    animState = 15;
                    cycleIndex = 0;
                }
            } else if (groundState == 0 && animState == 1) {

                // stateSlots[0] minus the level's offset gives a step within the current level.
                // For example, a slot of 20 on level 2 (offset 15) matches levelStep 5.
                if (playerX >= 70 && levelStep == stateSlots[0] - levelOffsets[levelIndex]
                        && ((playerY2 > 200 && (state == 2 || state == 3)) || (playerY2 < 200 && state > 3))) {
                    playerX += 2;
                    playerY2 -= 8;
                }
            } else {
                switch (tileCode) {
                    case 88:
                        state = 0;
                        animState = 9;
                        levelStep = 1;
                        cycleIndex = 0;
                        break;
                }
            }

            // The whole state sequence advances only while the object is in view, so it pauses off
            // screen. From 2 it runs 2→3 (5 ticks, sprite 230), 3→4 (5 ticks, 232), 4→5 (8 ticks,
            // 233), 5→0 (5 ticks, 230), 23 ticks in all. State 1 matches no branch and does not
            // advance here.
            if (inView) {
                if (state % 3 == 0 && state != 0) {
                    heroTop = 232;
                    stateTimer++;
                    if (stateTimer == 5) {
                        state = (short) (state < 20 ? state + 1 : state);
                        stateTimer = 0;
                    }
                } else if (state % 3 == 1 && state != 1) {
                    heroTop = 233;
                    stateTimer++;
                    if (stateTimer == 8) {
                        state = (short) (state < 20 ? state + 1 : 1);
                        stateTimer = 0;
                    }
                } else if (state % 3 == 2) {
                    heroTop = 230;
                    stateTimer++;
                    if (stateTimer == 5) {
                        state = (short) (state < 5 ? state + 1 : 0);
                        stateTimer = 0;
                        // When the sequence ends left of x 120 and above y 160, the player is put
                        // back at (110,80) on step 1.
                        if (state == 0 && playerX < 120 && playerY2 < 160 && animState == 1) {
                            playerX = 110;
                            playerY2 = 80;
                            animState = 9;
                            levelStep = 1;
                            cycleIndex = 0;
                        }
                    }
                }
                renderer.addSprite(posX, posY, heroTop, 1, 0);
            }

            // State and timer are written back every call, so stateSlots holds the latest values
            // for the next call.
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
            drawGoalMarkers();
        } catch (Exception e) {
        }
    }

    public void updateFallPhase() {
        try {
            heroTop = 234;
            boolean inView = isInView(playerX2, playerY);
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            if (state == 0) {
                if (isTouching(posX - renderer.spriteData[heroTop][3], posY - renderer.spriteData[heroTop][4],
                        renderer.spriteData[heroTop][1], renderer.spriteData[heroTop][2])) {

                    // This object triggers only when the player is left of it.
                    if (isEnabled() && playerX < posX) {
                        state = 1;
                        actionId = 6;
                        stateTimer = 0;
                    } else {
                        grounded = false;
                    }
                    heroTop += (animFrame > 10 ? 1 : 0);
                    animFrame = (byte) ((animFrame > 20 ? 0 : animFrame + 1));
                }

                if (inGame && soundEnabled) {
                    heroTop += (animFrame > 10 ? 1 : 0);
                    animFrame = (byte) ((animFrame > 20 ? 0 : animFrame + 1));
                }
            } else if (state == 1) {
                // Tile 163 advances to step 2 only when the player is at or above posY.
                if (tileCode == 163 && animState == 9 && playerY2 <= posY) {
                    levelStep = 2;
                    animState = 1;
                } else if (tileCode == 136 && animState == 1) {
                    animState = 9;
                }
            }

            if (animState == 9 && playerY2 > 170 && levelStep == 1) {
                animState = 15;
                cycleIndex = 0;
            }
            if (inView) {
                if (state == 0) {
                    renderer.addSprite(posX, posY, heroTop, 1, 0);
                } else {
                    // Once triggered, the object is drawn as two 39-wide bars, 4 and 2 tall, the
                    // second one pixel lower.
                    renderer.addPrimitive(255, 87, 104, 160, 0);
                    renderer.addPrimitive(posX, posY, 39, 4, 5);
                    renderer.addPrimitive(255, 210, 225, 236, 0);
                    renderer.addPrimitive(posX, posY + 1, 39, 2, 5);
                }
            }
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        } catch (Exception e) {
        }
    }

    public void updateFlyPhase() {
        try {
            heroTop = 255;
            boolean inView = isInView(playerX2, playerY);
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            if (state == 0) {
                if (isTouching(posX - renderer.spriteData[heroTop][3], posY - renderer.spriteData[heroTop][4],
                        renderer.spriteData[heroTop][1], renderer.spriteData[heroTop][2])) {

                    // A touch while animState is 0 does not start this phase.
                    if (isEnabled() && animState != 0) {
                        state = 1;
                        actionId = 2;
                        stateTimer = 0;
                    } else {
                        grounded = false;
                    }
                    heroTop += (animFrame > 10 ? 1 : 0);
                    animFrame = (byte) ((animFrame > 20 ? 0 : animFrame + 1));
                }

                if (inGame && soundEnabled) {
                    heroTop += (animFrame > 10 ? 1 : 0);
                    animFrame = (byte) ((animFrame > 20 ? 0 : animFrame + 1));
                }

                if (groundState == 0) {
                    animState = 15;
                }

            } else {
                // Frame +3 is used for ticks 4..76, with +2 at both ends.
                if (stateTimer >= 4 && stateTimer <= 76) {
                    heroTop += 3;
                } else {
                    heroTop += 2;
                }

                if (animState != 15 && animState != 16) {
                    if (stateTimer < 8) {
                        // hoverY reaches 32 after 8 ticks of +4 and falls back by 4 after tick 72.
                        hoverY = hoverY < 32 ? hoverY + 4 : hoverY;
                    } else if (stateTimer > 72) {
                        hoverY = hoverY >= 4 ? hoverY - 4 : hoverY;
                    }
                }
                // Because of the short-circuit, stateTimer advances only on frames where
                // groundState is 1 and animState is not 15. The phase ends when it has counted
                // exactly 80 such frames.
                if (groundState == 1 && animState != 15 && stateTimer++ == 80) {
                    state = 0;
                    hoverY = 0;
                    stateTimer = 0;
                }
                if (groundState == 0 && hoverY < 32) {
                    animState = 15;
                }
            }

            if (inView) {
                // The side sprites close in from x 60/175 at hoverY 0 to 92/143 at hoverY 32.
                // Their y of 354 is fixed.
                renderer.addSprite(hoverY + 60, 354, 282, 1, 0);
                renderer.addSprite(175 - hoverY, 354, 283, 1, 0);
                renderer.addSprite(posX, posY, heroTop, 1, 0);
            }

            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        } catch (Exception e) {
        }
    }

    public void updateRunPhase() {
        try {
            heroTop = 266;
            boolean inView = isInView(playerX2, playerY);
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            if (state == 0) {
                if (isTouching(posX - renderer.spriteData[heroTop][3], posY - renderer.spriteData[heroTop][4],
                        renderer.spriteData[heroTop][1], renderer.spriteData[heroTop][2])) {

                    if (isEnabled()) {
                        state = 1;
                        actionId = 2;
                        stateTimer = 0;
                    } else {
                        grounded = false;
                    }
                    heroTop += (animFrame > 10 ? 1 : 0);
                    animFrame = (byte) ((animFrame > 20 ? 0 : animFrame + 1));
                }

                if (inGame && soundEnabled) {
                    heroTop += (animFrame > 10 ? 1 : 0);
                    animFrame = (byte) ((animFrame > 20 ? 0 : animFrame + 1));
                }

            } else {
                if (stateTimer >= 4 && stateTimer <= 76) {
                    if (stateTimer >= 8 && stateTimer <= 72) {
                        heroTop += 3;
                        if (isSoundPlaying) {
                            // This decrement cancels the increment below, holding the timer in
                            // 8..72 while isSoundPlaying is set. If the increment is skipped, the
                            // timer moves back by one.
                            stateTimer--;
                        }
                        setPixel(11, 172, 1);
                    } else {
                        heroTop += 3;
                        setPixel(11, 172, 0);
                    }
                } else {
                    heroTop += 2;
                    setPixel(11, 172, 0);
                }

                // The timer stands still while the player is at x ≤ 25 with animState 0.
                if (playerX > 25 || animState != 0) {
                    stateTimer++;
                }

                // The phase ends only on exactly 80.
                if (stateTimer == 80) {
                    state = 0;
                    setPixel(11, 172, 0);
                }
            }

            if (inView) {
                renderer.addSprite(posX, posY, heroTop, 1, 0);
            }
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        } catch (Exception e) {
        }
    }

    public void updateStompPhase() {
        try {
            heroTop = 218;
            boolean inView = isInView(playerX2, playerY);
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            // This applies only on the level's current step while the door is shut and the stomp
            // has not finished.
            if (groundState == 0 && (animState == 0 || animState == 1)
                    && levelStep == stateSlots[0] - levelOffsets[levelIndex]
                    && !doorOpen && !finished) {
                animState = 15;
            }

            if (state == 0) {
                if (isTouching(posX - renderer.spriteData[heroTop][3], posY - renderer.spriteData[heroTop][4],
                        renderer.spriteData[heroTop][1], renderer.spriteData[heroTop][2])) {

                    if (isEnabled()) {
                        state = 1;
                        actionId = 2;
                        stateTimer = 0;
                    } else {
                        grounded = false;
                    }
                    heroTop += (animFrame > 10 ? 1 : 0);
                    animFrame = (byte) ((animFrame > 20 ? 0 : animFrame + 1));
                }

                if (inGame && soundEnabled) {
                    heroTop += (animFrame > 10 ? 1 : 0);
                    animFrame = (byte) ((animFrame > 20 ? 0 : animFrame + 1));
                }
            } else {
                // blastRadius grows by 6 on ticks 0..9 to 60, then shrinks by 6 on ticks 71..80
                // back to 0. This keeps it within byte range.
                if (stateTimer < 10) {
                    blastRadius += 6;
                } else if (stateTimer > 70) {
                    blastRadius -= 6;
                }

                // The decrement cancels the increment at the end, so while finished the timer
                // holds between 11 and 69 and the blast stays fully extended.
                if (finished) {
                    if (stateTimer > 10 && stateTimer < 70) {
                        stateTimer--;
                    }
                }

                if (stateTimer++ == 80) {
                    state = 0;
                }
            }

            // The box is taken after heroTop got its frame offset, so it follows the drawn frame.
            // stompY pushes the box down by the current blastRadius.
            int hitX = posX - renderer.spriteData[heroTop][3];
            int hitY = posY - renderer.spriteData[heroTop][4];
            int stompY = hitY + blastRadius;
            int spriteW = renderer.spriteData[heroTop][1];
            int spriteH = renderer.spriteData[heroTop][2];

            if (collides(hitX, stompY, spriteW, spriteH, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 32)) {
                // The step number is level-relative. On level 4 (offset 29) this fires at
                // levelStep 4 and moves it to 5. Leaving the box at 5 then clears finished.
                if (levelStep == 33 - levelOffsets[levelIndex]) {
                    finished = true;
                    levelStep++;
                }
            } else if (finished && levelStep == 34 - levelOffsets[levelIndex]) {
                finished = false;
            }

            if (inView) {
                renderer.addPrimitive(255, 198, 100, 109, 0);
                // Two vertical lines at posX-9 and posX-1 stretch down with blastRadius to the
                // stomping sprite.
                renderer.addPrimitive(posX - 10 + 1, posY - 26, posX - 10 + 1, posY - 8 + blastRadius, 1);
                renderer.addPrimitive(posX - 10 + 9, posY - 26, posX - 10 + 9, posY - 8 + blastRadius, 1);
                renderer.addSprite(posX - 10, posY - 30, 220, 1, 0);
                renderer.addSprite(posX, posY + blastRadius, heroTop, 1, 0);
            }
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        } catch (Exception e) {
        }
    }
}
