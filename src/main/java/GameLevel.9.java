import java.util.Random;

// This file is one excerpt of the GameLevel class. It holds the fields and the code that draws
// and updates the level: player movement, tile lookups, name entry and the messages shown.
// Members declared in other parts of the class that this code uses:
//   private boolean isFirstKeyHeld()
//   private boolean isSecondKeyHeld()
//   private boolean isDownHeld()
//   private boolean isFlagSet()
//   private boolean collides(int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8)
//   private void checkLevelComplete()
//   private void clearState()
//   private boolean isEnabled()
//   private int getTile(int i, int i1)
//   private int getTileType(int i, int i1)
//   private void insertScore(int i)
//   public void updateEntities()
//   public void updateMovement()
//   public void drawLevelSprites()
//   public void stopMusic()
//   public boolean isInView(int i, int i1)
//   playMusic(int, int), drawText(String, int, int, int, int, int), textWidth(String),
//   isTouching(int, int, int, int)
public class GameLevel {
    private static short[][] levelData;
    public static String[][][] textTable;
    static byte animFrame;
    public static int clickCount;
    private static int levelIndex;
    private static GameView gameView;
    public static int gameState2;
    private static int spawnY;
    private static int spawnX;
    public static Random random;
    public static boolean soundEnabled;
    static TileMap tileMap;               // map/sprite engine
    public static int difficulty2 = 0;
    private static int playerX = 0;
    private static int playerY2 = 1;
    private static int spriteHeight = 3;
    private static int animState = 6;
    public static byte difficultyLevel = 0;
    static boolean inGame = false;
    /**
     * -1 means no name is being entered.
     */
    public static byte highlightIndex = -1;         //index of the name being entered
    public static String[] playerNames = {"JACK", "KATE", "DAVE", "SEAN", "JOHN"};
    private static byte cursorColumn = 0;
    /**
     * First step number of each level, indexed by levelIndex. Entries 5 and 6 are both 36.
     */
    private static short[] levelOffsets = {0, 9, 15, 23, 29, 36, 36, 43};
    static String message = "";
    static String bottomText = "";
    boolean visible;
    short frameTick;
    public int groundState;
    public int playerX2;
    public int playerY;
    public int tileCode;
    boolean bouncing;
    boolean falling = false;
    public final int levelLimit;
    public byte fadeLevel;
    public byte gravity;
    public int levelStep;
    boolean active;
    byte monsterState;
    byte animSpeed;
    byte chapter;
    byte facing;
    public byte bulletTimer;
    int coinCount;
    int blinkInterval;
    int blinkTimer4;
    int baseColor;
    int comboCount;
    int dirY;
    int alarmTicks;
    int blinkTicks;
    int bulletX;
    int bulletY;
    short[][] chapterRanges;
    byte monsterMoveTimer;
    short[] stateSlots;
    short stateTimer;
    short state;
    int spriteFrame;
    short posX;
    short posY;
    short effectId;
    boolean crumbling;
    boolean finished2;
    int dropTimer;
    boolean dropTriggered;
    boolean bonusVisible;
    boolean dead;
    int actionId;
    int index;
    int depth;
    private boolean drawLocked;
    short prevPosX;
    short prevPosY;
    short hp;
    short prevSprite;
    boolean scrollActive;
    int bagX;
    int bagY;
    int bagFrame;
    boolean keyReleased;
    boolean finished;
    byte contactState;
    boolean contacted;
    int blinkCounter;
    boolean counterHidden;
    int fireTimer;
    int enemyX;
    int enemyY;
    int cycleIndex;
    boolean blinking;
    boolean atCheckpoint;
    boolean isExpired;
    boolean grounded;
    int score;
    int bonus;
    byte[] data;
    boolean cacheDirty;

    /**
     * Returns true when the point under the player (playerX, playerY2 + spriteHeight) lies
     * strictly inside the box widened by 20 on every side. Example: x 100 with width 10 accepts
     * player x 81..129.
     */
    public boolean isNearPlayer(int x, int y, int width, int height) {
        try {
            int x1 = playerX, y1 = playerY2 + spriteHeight;
            if (x1 > (x - 20) && (x + width + 20) > x1 && y1 > (y - 20) && (y + height + 20) > y1) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public void render() {
        try {
            if (gameState2 == 23 || gameState2 == 16 || gameState2 == 1 || (gameState2 == 15) || (gameState2 == 8 && clickCount == 1)) {
                tileMap.unloadImage(4);
                tileMap.addPrimitive(255, 166, 188, 231, 0);
                tileMap.addPrimitive(tileMap.cameraX, tileMap.cameraY, 240, 320, 5);
                if (gameState2 == 16 || gameState2 == 23) {
                    // Width is measured with the fixed suffix row 19 while the drawn text cycles
                    // rows 17..19. This keeps the centered x (120 minus half the width) from
                    // shifting between frames.
                    String buffer = textTable[9][gameState2 == 23 ? 56 : 16][0] + textTable[9][19][0];
                    drawText(textTable[9][gameState2 == 23 ? 56 : 16][0] + textTable[9][GameView.xLoadProgress % 3 + 17][0], 120 - (textWidth(buffer) >> 1), 160, 1, 36, 1);
                }
            } else {
                try {
                    tileMap.addImage(tileMap.cameraX, tileMap.cameraY, 4, 20, 0);
                } catch (Exception e) {
                }
            }

            if (((gameState2 == 14) || gameState2 == 0)) {
                if (gameState2 == 14) {
                    tileMap.addImage(tileMap.cameraX, tileMap.cameraY, 3, 20, 0);
                    // start a new random streak every so often
                    if (blinkTimer4++ > blinkInterval && frameTick % 200 == 0) {
                        blinkTimer4 = 0;
                        // The start x falls in 20..140 and the start y in 40..119. dirY makes the
                        // streak run up or down.
                        alarmTicks = Math.abs((random.nextInt() % 240) >> 1) + 20;
                        blinkTicks = Math.abs(random.nextInt() % 80) + 40;
                        comboCount = 1;
                        dirY = Math.abs(random.nextInt() % 2) == 0 ? 1 : -1;
                    }
                    if (blinkTimer4 <= blinkInterval) {
                        for (int a = 0; a < blinkTimer4; a++) {
                            // The loop runs only while a < blinkTimer4, so the divisor is at least
                            // 1. Dot brightness rises from baseColor toward 255 along the streak,
                            // with each dot 3 pixels further on.
                            int color = baseColor + (255 - baseColor) * a / blinkTimer4;
                            tileMap.addPrimitive(255, color, color, color, 0);
                            tileMap.addPrimitive(alarmTicks + (a * 3 * comboCount), blinkTicks + (a * 3 * dirY), 2, 2, 5);
                        }
                    }

                    // Bit 3 of frameTick splits time into 8-value halves. One half picks a new
                    // random point and resets brightness; the other fades the point in and out.
                    if ((frameTick & 8) != 0) {
                        bulletX = Math.abs(random.nextInt() % 240);
                        bulletY = Math.abs(random.nextInt() % 160);
                        coinCount = 0;
                    } else {
                        // Over frameTick % 8 = 0..7 this adds 0, 20, 40, 60, 0, -20, -40, -60. So
                        // coinCount runs 0, 20, 60, 120, 120, 100, 60, 0, and the color stays
                        // within 126..246.
                        coinCount += (frameTick % 8 < 4) ? (frameTick % 8) * 20 : ((4 - (frameTick % 8))) * 20;
                        tileMap.addPrimitive(255, coinCount + 126, coinCount + 126, coinCount + 126, 0);
                        tileMap.addPrimitive(tileMap.cameraX + bulletX, tileMap.cameraY + bulletY, Math.abs(random.nextInt() % 2) + 2, Math.abs(random.nextInt() % 2) + 2, 5);
                    }
                    if (frameTick % 5 == 0) {
                        // cycleIndex runs 0..8, matching sprite codes 10..18 drawn below.
                        cycleIndex = (cycleIndex < 8) ? cycleIndex + 1 : 0;
                    }
                    tileMap.addSprite(140, 280, cycleIndex + 10, 0, 4);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Direction values not listed leave both texts unchanged.
     */
    void setMessage(int direction) {
        try {
            if (direction == 0) {
                message = textTable[9][9][0];
                bottomText = "";
            } else if (direction == 1) {
                message = textTable[9][8][0];
                bottomText = "";
            } else if (direction == 2) {
                message = textTable[9][12][0];
                bottomText = "";
            } else if (direction == 3) {
                message = textTable[9][15][0];
                bottomText = "";
            } else if (direction == 6) {
                message = "";
                bottomText = textTable[9][14][0];
            } else if (direction == 5) {
                message = "";
                bottomText = textTable[9][10][0];
            } else if (direction == 4) {
                message = textTable[9][13][0];
                bottomText = "";
            } else if (direction == 7) {
                message = textTable[9][0][0];
                bottomText = textTable[9][1][0];
            } else if (direction == 8) {
                message = textTable[9][8][0];
                bottomText = textTable[9][10][0];
            } else if (direction == 10) {
                message = textTable[9][8][0];
                bottomText = textTable[9][13][0];
            }
        } catch (Exception e) {
        }
    }

    byte getDirection(int rx, int ry) {
        int dir = -1;

        if (rx > 0 && ry > 0) {
            dir = 3;                                  //bottom right
        } else if (rx > 0 && ry < 0) {
            dir = 1;                                  //top right
        } else if (rx < 0 && ry > 0) {
            dir = 5;                                  //bottom left
        } else if (rx < 0 && ry < 0) {
            dir = 7;                                  //top left
        }

        // The axis checks run after the diagonal ones and override them. Because this test uses rx
        // <= 0, a zero vector (0, 0) gives 6, so the initial -1 is never returned.
        if (rx == 0 && ry < 0) {
            dir = 0;
        } else if (rx == 0 && ry > 0) {
            dir = 4;
        } else if (rx <= 0 && ry == 0) {
            dir = 6;
        } else if (rx > 0 && ry == 0) {
            dir = 2;
        }

        return (byte) dir;
    }

    void handleNameInput() {
        try {
            if (isFirstKeyHeld()) {
                // Only one key is handled per call, in this order. Letters wrap: A steps back to
                // Z, and Z steps forward to A. With highlightIndex -1 the array access throws and
                // the catch ends the call.
                StringBuffer newName = new StringBuffer(playerNames[highlightIndex]);
                if (newName.charAt(cursorColumn) != 'A') {
                    newName.setCharAt(cursorColumn, (char) (newName.charAt(cursorColumn) - 1));
                } else {
                    newName.setCharAt(cursorColumn, 'Z');
                }
                playerNames[highlightIndex] = new String(newName);
                resetInputFlags();
            } else if (isDownHeld()) {
                StringBuffer newName = new StringBuffer(playerNames[highlightIndex]);
                if (newName.charAt(cursorColumn) != 'Z') {
                    newName.setCharAt(cursorColumn, (char) (newName.charAt(cursorColumn) + 1));
                } else {
                    newName.setCharAt(cursorColumn, 'A');
                }
                playerNames[highlightIndex] = new String(newName);
                resetInputFlags();
            } else if (isFlagSet()) {
                // The cursor stays within 0..length-1 of the name.
                if (cursorColumn < (playerNames[highlightIndex].length() - 1)) {
                    cursorColumn++;
                }
                resetInputFlags();
            } else if (isSecondKeyHeld() == true) {
                if (cursorColumn > 0) {
                    cursorColumn--;
                }
                resetInputFlags();
            }

        } catch (Exception e) {
        }
    }

    public void updateAttackSprite() {
        try {
            spriteFrame = 236;
            boolean active2 = isInView(playerX2, playerY);
            tileCode = getTile((playerX), playerY2 + spriteHeight);
            groundState = getTileType((playerX), playerY2 + spriteHeight);

            if (state == 0) {
                if (isTouching(posX - tileMap.spriteData[spriteFrame][3], posY - tileMap.spriteData[spriteFrame][4], tileMap.spriteData[spriteFrame][1], tileMap.spriteData[spriteFrame][2])) {
                    if (isEnabled() && (playerX < posX)) {
                        state = 1;
                        actionId = 3;
                        stateTimer = 0;
                    } else {
                        grounded = false;
                    }
                    // animFrame runs 0..21 and wraps, and the sprite uses the next frame for
                    // values 11..21. It can advance twice in one call when both this branch and
                    // the one below run. It is static, so all instances share it.
                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame = (animFrame > 20) ? 0 : ++animFrame;
                }
                if (inGame && soundEnabled) {
                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame = (animFrame > 20) ? 0 : ++animFrame;
                }
                if (animState == 9) {
                    // Past x 270 in state 9, the player switches to falling (15).
                    if (playerX > 270) {
                        animState = 15;
                        cycleIndex = 0;
                    }
                }
            } else {
                spriteFrame = 238;
                // Tile 63 turns state 9 into 8, and tile 15 turns 8 back into 9.
                if (tileCode == 63 && animState == 9) {
                    animState = 8;
                } else if (tileCode == 15 && animState == 8) {
                    animState = 9;
                }
            }
            if (active2) {
                tileMap.addSprite(posX - (spriteFrame == 238 ? 15 : 0), posY + (spriteFrame == 238 ? 35 : 0), spriteFrame, 1, 0);
                tileMap.addSprite(posX - 70, (posY - 55), 236, 1, 0);
            }

            if (blinkCounter > 0 && !counterHidden) {
                // Counter value 1 shows sprite 246, 2 shows 247, and so on.
                tileMap.addSprite(270, 196, blinkCounter + 246 - 1, 1, 0);
            }

            // Timer and state are written back to stateSlots so they carry over to the next call.
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        } catch (Exception e) {
        }
    }

    public void drawPlayer() {
        try {
            int spriteCode;
            // effectId 4 goes with the states whose movement adds to playerX, plus 18. It is 0 for
            // the rest. The default case leaves effectId as the previous call set it.
            switch (animState) {
                case 0:
                case 4:
                case 6:
                case 7:
                    spriteCode = cycleIndex + 10;
                    effectId = 0;
                    break;

                case 1:
                case 5:
                case 8:
                case 9:
                case 17:
                    spriteCode = cycleIndex + 10;
                    effectId = 4;
                    break;
                case 2:
                    effectId = 0;
                    spriteCode = 19;
                    break;
                case 3:
                case 15:
                case 24:
                    effectId = 0;
                    spriteCode = 19;
                    break;
                case 13:
                    spriteCode = cycleIndex + 32;
                    effectId = 0;
                    break;
                case 14:
                case 25:
                    spriteCode = cycleIndex + 38;
                    effectId = 0;
                    break;
                case 16:
                    spriteCode = cycleIndex + 19;
                    effectId = 0;
                    break;
                case 18:
                    effectId = 4;
                    spriteCode = 19;
                    break;
                case 19:
                    effectId = 0;
                    spriteCode = 31;
                    break;
                case 20:
                case 21:
                    spriteCode = cycleIndex + 28;
                    effectId = 0;
                    break;
                case 22:
                case 23:
                    spriteCode = cycleIndex + 28;
                    effectId = 4;
                    break;
                default:
                    spriteCode = 0;
                    break;
            }
            if (!finished2) {
                if (!inGame) {
                    if (bonusVisible) {
                        // The player is drawn inside a 48x46 clip. The full 240x320 view clip is
                        // then restored so later drawing is not cut.
                        tileMap.addClip(168, 248, 48, 46, 1);
                        tileMap.addSprite(playerX, playerY2, spriteCode, 0, effectId);
                        tileMap.addClip(tileMap.cameraX, tileMap.cameraY, 240, 320, 2);
                    } else {
                        tileMap.addSprite(playerX, playerY2, spriteCode, 0, effectId);
                    }
                }
            }
            if (levelIndex == 1) {
                tileMap.addPrimitive(0, 17, 17, 68, 0);
                tileMap.addPrimitive(0, 299, 100, 40, 5);

                tileMap.addPrimitive(0, 173, 170, 141, 0);
                tileMap.addPrimitive(0, 296, 100, 8, 5);
                if (dropTriggered) {
                    // Each sprite moves 5 pixels left per dropTimer step and bobs by 0, 2 or 4
                    // pixels.
                    int depth2 = dropTimer % 3;
                    tileMap.addSprite(568 - (dropTimer * 5), (depth2 * 2) + 335, 115, 1, 0);
                    tileMap.addSprite(588 - (dropTimer * 5), (depth2 * 2) + 323, depth2 + 116, 1, 0);
                    tileMap.addSprite(654 - (dropTimer * 5), (depth2 * 2) + 323, depth2 + 116, 1, 0);
                }
            } else if (levelIndex == 4) {
                if (prevSprite > 0) {
                    tileMap.addSprite(prevPosX, prevPosY, prevSprite, 1, 0);
                }
            } else if (levelIndex == 2) {
                tileMap.addSprite(prevPosX, prevPosY, prevSprite, 1, 0);
                // The image is raised by its own height so it sits directly above the stored
                // sprite.
                tileMap.addImage(prevPosX - 2, prevPosY - tileMap.images[hp + 8].getHeight(), hp + 8, 17, 0);
                tileMap.addSprite(bagX, bagY, bagFrame, 1, 0);
            } else if (levelIndex == 6) {
                tileMap.addSprite(enemyX, enemyY, 286, 1, 0);
            }

        } catch (Exception e) {
        }


    }

    public void updatePlayerMovement() {
        try {
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            int monsterSpeed;
            // This is the step interval in frameTick values. It is 1 by default, 2 for the listed
            // states, and 4 for 19, 25 and 20..23 (1 shifted left by 2).
            monsterSpeed = (animState == 2) ? 1 : 1;
            if (animState == 7 || animState == 6 || animState == 9 || animState == 8 || animState == 15 || animState == 24 || animState == 14 || animState == 13 || animState == 16 || animState == 0 || animState == 1 || animState == 2) {
                monsterSpeed = 1 * 2;
            }
            if (animState == 19 || animState == 25) {
                monsterSpeed <<= 2;
            }
            monsterSpeed = ((animState == 20 || animState == 21 || animState == 22 || animState == 23) ? monsterSpeed << 2 : monsterSpeed);
            if (((frameTick % monsterSpeed) == 0) && !blinking) {
                if (animState == 14 || animState == 25) {
                    cycleIndex = (cycleIndex < 6) ? (cycleIndex + 1) : 0;
                } else if (animState == 13) {
                    cycleIndex = (cycleIndex < 5) ? (cycleIndex + 1) : 0;
                } else if (animState == 20 || animState == 21 || animState == 22 || animState == 23) {
                    cycleIndex = (cycleIndex < 2) ? (cycleIndex + 1) : 0;
                } else if (animState == 15 || animState == 24 || animState == 3 || animState == 2) {
                    ;     //these states keep their frame
                } else {
                    cycleIndex = (cycleIndex < 8) ? (cycleIndex + 1) : 0;
                }
                // States 3, 6, 7, 8 and 9 are cut to five frames (0..4), whatever the wrap above
                // allows.
                if (cycleIndex > 4 && (animState == 7 || animState == 6 || animState == 9 || animState == 8 || animState == 3)) {
                    cycleIndex = 0;
                }
                // Position changes only on the tick the frame index wraps to 0, once per animation
                // cycle. Example: state 6 steps every 2 frameTick values through frames 0..4, so
                // it moves once every 10.
                if (cycleIndex == 0) {
                    active = true;
                    switch (animState) {
                        case 15:
                            if (groundState == 0) {
                                playerY2 += gravity;
                            } else {
                                animState = 16;
                                if (difficulty2 == 2) {
                                    playMusic(5, 1);
                                }
                            }
                            break;
                        case 0:
                            playerX -= fadeLevel;
                            break;
                        case 1:
                        case 17:
                            playerX += fadeLevel;
                            break;
                        case 2:
                            if (groundState != 1) {
                                playerY2 += 2;
                            }
                            break;
                        case 6:
                        case 3:
                        case 20:
                            // Movement cases read row levelStep - 1, the row the level 0
                            // transition code consumed when it advanced levelStep, so levelStep
                            // must be at least 1 here. Columns 6 and 7 hold step sizes, and each
                            // case decides their sign.
                            playerX -= levelData[levelStep - 1][6];
                            playerY2 -= levelData[levelStep - 1][7];

                            break;
                        case 4:
                            playerX -= levelData[levelStep - 1][6];
                            playerY2 += levelData[levelStep - 1][7];
                            break;
                        case 14:
                            playerX -= levelData[levelStep - 1][6];
                            playerY2 += levelData[levelStep - 1][7];
                            break;
                        case 5:
                            playerX += levelData[levelStep - 1][6];
                            playerY2 += levelData[levelStep - 1][7];
                            break;
                        case 7:
                        case 21:
                            playerX -= levelData[levelStep - 1][6];
                            playerY2 += levelData[levelStep - 1][7];
                            break;
                        case 8:
                        case 22:
                            playerX += levelData[levelStep - 1][6];
                            playerY2 -= levelData[levelStep - 1][7];
                            break;
                        case 9:
                        case 23:
                            playerX += levelData[levelStep - 1][6];
                            playerY2 += levelData[levelStep - 1][7];
                            break;
                        case 25:
                            playerY2 += gravity >> 1;
                            break;
                        case 16:
                        case 19:
                            animSpeed--;
                            bonus -= 100;
                            if (animSpeed > 0) {
                                // While animSpeed stays positive, gameState2 is set to 23 before
                                // render() so the loading overlay is drawn. Then the level is
                                // reset and play resumes in state 15.
                                clearMessage();
                                gameState2 = 23;
                                stopMusic();
                                render();
                                clearState();
                                tileMap.setPosition(0, 0);
                                stopMusic();
                                gameState2 = 15;
                                setMessage(2);
                                break;
                            }
                            clearMessage();
                            gameState2 = 23;
                            stopMusic();
                            render();
                            clearState();
                            tileMap.setPosition(0, 0);
                            insertScore(score);
                            // Once animSpeed is used up, the score is saved and the chapter's
                            // sprites in [start, end) are unloaded. Chapter 0 also unloads from 45
                            // up to its start.
                            for (int a = chapterRanges[chapter][0]; a < chapterRanges[chapter][1]; a++) {
                                tileMap.unloadSprite(a);
                            }
                            if (chapter == 0) {
                                for (int a = 45; a < chapterRanges[chapter][0]; a++) {
                                    tileMap.unloadSprite(a);
                                }
                            }
                            isExpired = true;
                            tileMap.loadImage(4);
                            // -1 means no name slot to fill, so play goes to state 0. Otherwise
                            // name editing (state 11) starts from the first column.
                            if (highlightIndex == -1) {
                                gameState2 = 0;
                                difficultyLevel = 0;
                                setMessage(1);
                            } else {
                                cursorColumn = 0;
                                gameState2 = 11;
                                setMessage(3);
                            }
                            stopMusic();
                            break;
                        case 18:
                        case 24:
                            playerY2 += gravity;
                            break;
                        case 13:
                            playerY2 += 2;
                        default:
                            break;
                    }
                }
            }

            if (levelIndex == 0) {
                // Only level 0 runs these scripted transitions. Walking off ground takes the next
                // row. If its column 3 is 1, column 5 gives the new state; otherwise the player
                // falls (state 15) unless at a checkpoint while blinking.
                if (groundState == 0 && (animState == 0 || animState == 1)) {
                    if (levelData[levelStep][3] == 1) {
                        animState = levelData[levelStep][5];
                        cycleIndex = 0;
                        levelStep++;
                        blinking = false;
                    } else if (!atCheckpoint || !blinking) {
                        animState = 15; //continue to fall
                        cycleIndex = 0;
                        levelStep++;
                    }
                } else if (groundState == 1 && animState != 0 && animState != 1 && animState != 16 && animState != 15) {
                    if (levelData[levelStep - 1][0] == 6 && animState == 5) {
                        animState = levelData[(levelStep - 1)][8];
                        cycleIndex = 0;
                    } else if (levelData[levelStep - 1][3] == 1) {
                        animState = levelData[(levelStep - 1)][8];
                        cycleIndex = 0;
                    }
                }
            }
        } catch (Exception e) {
        }


    }

    public void updateEnemy2() {
        try {
            spriteFrame = 224;
            boolean active2 = isInView(playerX2, playerY);

            tileCode = getTile((playerX), playerY2 + spriteHeight);
            groundState = getTileType((playerX), playerY2 + spriteHeight);
            // stateSlots[0] holds a step number counted across levels, and subtracting the level's
            // offset gives the local step. Example: level 2 has offset 15, so slot value 18
            // matches levelStep 3.
            if ((groundState == 0 && (animState == 0 || animState == 1)) && (stateSlots[0] - levelOffsets[levelIndex]) == levelStep && !finished) {
                animState = 15;
            }

            if (state == 0) {
                if (isTouching(posX - tileMap.spriteData[spriteFrame][3], posY - tileMap.spriteData[spriteFrame][4], tileMap.spriteData[spriteFrame][1], tileMap.spriteData[spriteFrame][2])) {
                    if (isEnabled() && !contacted) {
                        state = 1;
                        actionId = 2;
                        stateTimer = 0;
                    } else {
                        grounded = false;
                    }
                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame = (animFrame > 20) ? 0 : ++animFrame;
                }
                if (inGame && soundEnabled) {
                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame = (animFrame > 20) ? 0 : ++animFrame;
                }
            } else {
                if (stateTimer >= 5 && stateTimer <= 75) {
                    if (stateTimer >= 5 && stateTimer <= 75) {
                        spriteFrame += 3;
                    }
                } else {
                    spriteFrame += 2;
                }
                // Together with the increment below, this holds the timer steady while
                // contactState is 1 and the timer is past 6, so state 1 does not run out.
                if (contactState == 1 && stateTimer > 6) {
                    stateTimer--;
                }
                // The post-increment means the check sees the old value. State returns to 0 on the
                // call where the timer reads 80, leaving it at 81. The timer is reset to 0 only
                // when state 1 is entered.
                if (stateTimer++ == 80) {
                    state = 0;
                }
            }

            if (collides(posX - tileMap.spriteData[spriteFrame][3], posY - tileMap.spriteData[spriteFrame][4], tileMap.spriteData[spriteFrame][1], tileMap.spriteData[spriteFrame][2], playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 32)) {
                contacted = true;
                if (state == 0) {
                    contactState = 0;
                } else {
                    contactState = 1;
                }
            }
            // In state 1 the sprite is not drawn here. Instead it is stored in prevPosX, prevPosY
            // and prevSprite for drawPlayer to draw. In state 0 the stored sprite is zeroed, which
            // stops drawPlayer's level 4 branch, since that branch checks prevSprite > 0.
            if (active2) {
                if (state == 1) {
                    prevPosX = posX;
                    prevPosY = posY;
                    prevSprite = (short) spriteFrame;
                } else {
                    prevPosX = 0;
                    prevPosY = 0;
                    prevSprite = 0;
                    tileMap.addSprite(posX, posY, spriteFrame, 1, 0);
                }
            }

            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        } catch (Exception e) {
        }
    }

    public final void paint() {
        try {
            checkLevelComplete();
            if (!isExpired) {
                updateMovement();

                if (!inGame) {
                    updatePlayerMovement();
                }
                tileMap.moveCamera(spawnX, spawnY);
                updateEntities();
                drawPlayer();
                drawLevelSprites();
            }
            // isExpired skips updating and drawing for one paint call only. grounded and active
            // are reset every call, and this call's updates set them again where they apply.
            isExpired = false;

            grounded = true;
            active = false;

            // bottomText and message are compared by reference, not with equals(), so these
            // branches fire only when setMessage stored the very string from textTable: direction
            // 6 for row 14, direction 4 for row 13.
            if (bottomText == textTable[9][14][0]) {
                tileMap.addSprite(tileMap.cameraX + 240 - 30, tileMap.cameraY + 320 - 4, 7, 1, 0);
            } else if (message == textTable[9][13][0]) {
                tileMap.addSprite(tileMap.cameraX + 240 - 30, tileMap.cameraY + 320 - 4, 8, 1, 0);
            }

            // The text is drawn twice, one pixel apart, with the second on top. It shows while
            // frameTick % 20 is 11..19.
            if (atCheckpoint && frameTick % 20 > 10) {
                drawText(textTable[9][45][0], 119, 59, 0, 17, 1);
                drawText(textTable[9][45][0], 120, 60, 1, 17, 1);
            }
        } catch (Exception ex) {
        }
    }

    public void resetInputFlags() {
        try {
            // Keys are cleared only while cacheDirty is set, and cacheDirty is then cleared.
            if (cacheDirty) {
                for (int a = 0; a < gameView.keyStates.length; a++) {
                    gameView.keyStates[a] = false;
                }
                cacheDirty = false;
            }
        } catch (Exception e) {
        }
    }

    public void refresh() {
        // The map is repositioned only once tile index data is loaded.
        if (tileMap.tileIndexData != null) {
            tileMap.setPosition(0, 0);
        }
    }

    void clearMessage() {
        message = "";
        bottomText = "";
    }
}
