/**
 * Static fields hold player and level state shared by all entities; instance fields hold one
 * entity. Each update method catches every exception, so an out-of-range index stops that update
 * where it occurs and the slot writes at its end are skipped.
 */
public class GameLevel {

    /**
     * Rows are indexed by levelStep and, on level 0, also by entity. Columns 1 and 2 are drawn as
     * x and y. Column 5 is the animState taken when a step advances, and column 8 is the animState
     * taken when returning to the ground. Reads of row levelStep - 1 need levelStep >= 1.
     */
    private static short[][] levelData;
    /**
     * Static and shared by all entities. Each advance block below moves it, so it can step more
     * than once per update.
     */
    static byte animFrame;
    private static int levelIndex;
    private static int spawnY;
    private static int spawnX;
    public static boolean soundEnabled;
    static TileMap renderer;
    public static int difficulty2 = 0;
    private static int playerX = 0;
    private static int playerY2 = 1;
    private static int hitboxInsetX = 2;
    private static int spriteHeight = 3;
    private static int animState = 6;
    static boolean inGame = false;
    private static int idleTimer = 0;
    private static int lastEvent = -1;
    private static int eventCount = 0;
    /**
     * Static, so one facing is shared by every entity using updatePlayer2.
     */
    private static byte facingDir = 1; // 1 = right, -1 = left
    // first entity index of each level
    private static short[] levelOffsets = {0, 9, 15, 23, 29, 36, 36, 43};
    public int groundState;
    public int playerX2;
    public int playerY;
    public int tileCode;
    public int levelStep;
    boolean active;
    byte animSpeed3;
    /**
     * Slot layout as used here: 0 is the global entity id, 1 and 2 are the stored x and y, 3 is
     * the state, 4 is stateTimer, and 9 and 10 are the per-update x and y movement in state 1.
     * Each update writes 3 and 4 at its end so they carry to the next call.
     */
    short[] stateSlots;
    short stateTimer;
    short state;
    int spriteFrame;
    short posX;
    short posY;
    short effectId;
    boolean crumbling;
    boolean finished2;
    boolean isJumping;
    boolean isFalling;
    boolean dangerFlag;
    byte crumbleTimer;
    int dropTimer;
    boolean dropTriggered;
    boolean bonusVisible;
    boolean onClimbZone;
    boolean visible;
    int actionId;
    int index;
    int blinkCounter;
    int depth;
    boolean climbLock;
    boolean riding;
    short prevPosX;
    short prevPosY;
    short hp;
    short prevSprite;
    boolean isStuck;
    boolean stepShifted;
    boolean bouncing;
    boolean finished;
    int cycleIndex;
    boolean blinking;
    boolean blockedLeft;
    boolean blockedUp;
    boolean blockedDown;
    boolean blockedRight;
    boolean atCheckpoint;
    byte checkpointState;
    boolean grounded;
    boolean trueStatus;

    private void updatePlayer2() {
        try {
            spriteFrame = 130;
            boolean inView = isInView(playerX2, playerY);

            // ======== GROUND CHECK ========
            int tx = playerX;
            int ty = playerY2 + spriteHeight;
            tileCode = getTile(tx, ty);
            groundState = getTileType(tx, ty);

            // ======== ANIMATION SWITCHING ========
            if (groundState == 0 && (animState == 0 || animState == 1)) {
                // levelStep is relative to the level while stateSlots[0] is a global id; e.g. id
                // 18 on level 2 (offset 15) matches levelStep 3.
                if ((levelStep == stateSlots[0] - levelOffsets[levelIndex] || levelStep == 21 - levelOffsets[levelIndex])
                        && !isStuck && state != 1)
                    animState = 15;
            } else if (groundState == 1 && animState != 0 && animState != 1 && animState != 16) {
                if (levelStep == (stateSlots[0] - levelOffsets[levelIndex] - 1) && animState != 15) {
                    animState = levelData[levelStep - 1][8]; // return to ground
                }
            }

            int runPhase;
            // ======== IDLE ========
            if (state == 0) {
                if (inView) {
                    // Hit boxes throughout come from spriteData columns: x minus column 3 and y
                    // minus column 4 give the corner, and columns 1 and 2 give the width and
                    // height.
                    if (isTouching(posX - renderer.spriteData[spriteFrame][3],
                            posY - renderer.spriteData[spriteFrame][4],
                            renderer.spriteData[spriteFrame][1],
                            renderer.spriteData[spriteFrame][2])) {
                        if (this.isEnabled()) {
                            boolean shouldAttack = true;
                            if (isStuck) {
                                if ((playerY2 > 20 && playerY2 < 30 && animState == 0) ||
                                        (playerY2 > 78 && playerY2 < 100 && animState == 1) ||
                                        (playerY2 > 125 && playerY2 < 135 && playerX > 429)) {
                                    shouldAttack = false;
                                }
                            }
                            if (tileCode == 6 || tileCode == 156) shouldAttack = false;
                            if (shouldAttack) {
                                state = 1;
                                actionId = 4;
                                // A rightward run counts 0, 8, ... 104 and ends at phase 3. A
                                // leftward run counts 103, 95, ... 7, -1 and ends when the timer
                                // goes negative. Both take 13 updates.
                                stateTimer = (short) (facingDir == -1 ? 103 : 0);
                            }
                        } else grounded = false;
                        spriteFrame += (animFrame > 10) ? 1 : 0;
                        animFrame = (byte) ((animFrame > 20) ? 0 : animFrame + 1);
                    }

                    if (inGame && soundEnabled) {
                        spriteFrame += (animFrame > 10) ? 1 : 0;
                        animFrame = (byte) ((animFrame > 20) ? 0 : animFrame + 1);
                    }
                }
                runPhase = 0;
            }

            // ======== RUN ========
            else if (state == 1) {
                stateTimer += (facingDir * 8);
                // Integer division maps the timer to phases 0..3, e.g. 32*3/104 = 0, 40*3/104 = 1,
                // 72*3/104 = 2, 104*3/104 = 3. Division truncates toward zero, so -1*3/104 is 0;
                // the leftward run therefore also needs the stateTimer < 0 test to end.
                runPhase = (stateTimer * 3 / 104);
                if ((runPhase > 2 && facingDir == 1) ||
                        ((runPhase < 0 || stateTimer < 0) && facingDir == -1)) {
                    state = 0;
                    // The chained assignment moves the stored y by 104 against the facing before
                    // the facing flips, so the next run starts from the other end.
                    posY = stateSlots[2] -= facingDir * 104;
                    if (riding && !bouncing && !climbLock) playerY2 -= 106;
                    facingDir *= -1;
                    riding = false;
                    finished2 = false;
                    runPhase = 0;
                }
                // Running frames are 132..134; once the run ends, runPhase is 0 and the frame is
                // 132.
                spriteFrame += runPhase + 2;

                if (facingDir == 1) posY -= stateTimer;
                else posY += (104 - stateTimer);
                // After this, hp holds 1..3 while running and 0 otherwise.
                runPhase++;
            } else {
                runPhase = 0;
            }

            prevPosX = posX;  prevPosY = posY; hp = (short) runPhase;  prevSprite = (short) spriteFrame;
            if (collides(posX - renderer.spriteData[spriteFrame][3] - 10,
                    posY - renderer.spriteData[spriteFrame][4],
                    renderer.spriteData[spriteFrame][1] + 10,
                    renderer.spriteData[spriteFrame][2],
                    playerX - 5,
                    playerY2 + spriteHeight - 5, 5, 5, 18) && animState != 15) {

                if (animState != 15) isStuck = true;

                if (state == 1) {
                    if (levelStep == (18 - levelOffsets[levelIndex]) && facingDir == 1) {
                        finished2 = true;
                        riding = true;
                        animState = levelData[levelStep][5];
                        levelStep++;
                    }
                } else {
                    // stepShifted limits the -14 / +5 shift to one application.
                    if (levelStep == (22 - levelOffsets[levelIndex]) && !stepShifted) {
                        animState = levelData[levelStep - 1][8];
                        playerY2 -= 14;
                        playerX += 5;
                        stepShifted = true;
                    }
                    if (levelStep == (19 - levelOffsets[levelIndex]) && facingDir != 1) {
                        if (animState != 0) animState = levelData[levelStep - 1][8];
                    }
                }
            } else {
                isStuck = false;
                if ((levelStep == (22 - levelOffsets[levelIndex])) && groundState == 0
                        && !climbLock && animState != 15) animState = 15;
            }

            // ======== SAVE STATE ========
            stateSlots[3] = state;
            stateSlots[4] = stateTimer;
        } catch (Exception e) {
        }
    }

    private void updateWanderer() {
        try {
            boolean inView = isInView(playerX2, playerY);
            effectId = 0;
            index = 93; // wanderer frame
            if (active) {
                // ======== GROUND CHECK ========
                int tx = playerX;
                int ty = playerY2 + spriteHeight;
                groundState = getTileType(tx, ty);

                // ======== ANIMATION SWITCHING ========
                if (groundState == 0 && (animState == 0 || animState == 1)) {
                    if (levelStep == (10 - levelOffsets[levelIndex]))
                        animState = 15;
                } else if (groundState == 1 && animState != 0 && animState != 1 && animState != 16 && animState != 15) {
                    // The levelStep > 0 test keeps the row index levelStep - 1 from being -1.
                    if (levelStep == (10 - levelOffsets[levelIndex] - 1) && levelStep > 0) {
                        animState = levelData[levelStep - 1][8]; // return to ground
                    }
                }
            }
            if (state == 0) {
                if (isTouching(stateSlots[1] - renderer.spriteData[index][3],
                        stateSlots[2] - renderer.spriteData[index][4],
                        renderer.spriteData[index][1],
                        renderer.spriteData[index][2])) {
                    if (this.isEnabled() && eventCount == 0) {
                        actionId = 2;
                        state = 1;
                        stateTimer = 0;
                        animFrame = 0;
                    } else {
                        grounded = false;
                    }
                    index += (animFrame > 8) ? 0 : 1;
                    // The post-increment is evaluated first, so the expression yields the already
                    // incremented value unless the old value was 16 or more. The counter runs 0 to
                    // 16 and then back to 0.
                    animFrame = (byte) ((animFrame++ >= 16) ? 0 : animFrame);
                }
                if (inGame && soundEnabled) {
                    index += (animFrame > 8) ? 0 : 1;
                    animFrame = (byte) ((animFrame++ >= 16) ? 0 : animFrame);
                }

            } else if (state == 1) {
                if (++stateTimer == 90) state = 0;
            }
            if (inView) {
                if (collides(312, 112, 32, 8,
                        playerX,
                        playerY2 + spriteHeight - 10, 10, 10, 10)) {
                    if (state == 0 && animState != 16 && eventCount != 1) {
                        eventCount = 1;
                        idleTimer = 0;
                    }
                    if (state == 1 && levelStep == 1) {
                        animState = levelData[levelStep][5];
                        ++levelStep;
                    }
                    // This decrement cancels the increment above while the player stays in the
                    // box, so the wanderer holds state 1. In state 0 the timer goes negative until
                    // it is reset to 0 on entry to state 1.
                    --stateTimer;

                    // idleTimer is reset to 0 when the event starts, so this fires 15 counts
                    // later. Those counts are taken only while in state 0 and in view.
                    if (idleTimer == 15 && eventCount == 1) {
                        animState = 16;
                        if (difficulty2 == 2) playMusic(5, 1);
                        cycleIndex = 1;
                    }
                } else {
                    eventCount = 0;
                }
                if (state == 0) {
                    // The post-increment compares the old value, so idleTimer runs 0..199 and the
                    // cycle is 200 updates. lastEvent flips between 1 and -1 once per cycle.
                    if (idleTimer++ > 198) {
                        idleTimer = 0;
                        lastEvent = (lastEvent == 1) ? -1 : 1;
                    }

                    int bubbleY = stateSlots[2] + 32;
                    int bubbleX;
                    if (eventCount == 0) {
                        spriteFrame = (idleTimer >> 2) % 5 + 95;
                        if (lastEvent == 1) {
                            // idleTimer >> 2 runs 0..49, so the bubble drifts right from x to
                            // x+49, or left from x+22 to x-27. The frame runs through 95..99; e.g.
                            // idleTimer 100 gives 25 % 5 + 95 = 95.
                            bubbleX = stateSlots[1] + (idleTimer >> 2);
                            effectId = 4;
                        } else bubbleX = stateSlots[1] + 22 - (idleTimer >> 2);
                    } else {
                        spriteFrame = (idleTimer >> 2) % 2 + 100;
                        bubbleX = stateSlots[1];
                    }
                    if (eventCount == 1 && idleTimer < 8) {
                        // move the view toward the player, at most 48 per step
                        int dx = (playerX - playerX2) >> 2;
                        int dy = (playerY2 + spriteHeight - playerY) >> 2;
                        if (dx > 48) dx = 48;
                        if (dx < -48) dx = -48;
                        if (dy > 48) dy = 48;
                        if (dy < -48) dy = -48;
                        // spawnX and spawnY move by the same step, so their offset to the view
                        // stays fixed.
                        spawnX += dx;   playerX2 += dx;
                        spawnY += dy;   playerY += dy;
                        resetInputFlags();
                    }
                    // ======== DRAW ========
                    renderer.addClip(stateSlots[1], stateSlots[2], 22, 32, 1);
                    renderer.addSprite(bubbleX, bubbleY, spriteFrame, 1, effectId);
                    renderer.addClip(renderer.cameraX, renderer.cameraY, 240, 320, 2);
                    renderer.addSprite(stateSlots[1], stateSlots[2], index, 1, 0);
                }
            }
            // ======== SAVE STATE ========
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;

        } catch (Exception ex) {
        }
    }

    private void updateLevelEntities() {
        try {
            spriteFrame = 0;
            // only entities of the current level
            if (stateSlots[0] < levelOffsets[levelIndex]
                    || stateSlots[0] >= levelOffsets[levelIndex + 1]) {
                return;
            }

            boolean inView = isInView(playerX2, playerY);

            // ======== GROUND CHECK ========
            if (active) {
                int tx = playerX;
                int ty = playerY2 + spriteHeight;
                tileCode = getTile(tx, ty);
                groundState = getTileType(tx, ty);
                // On level 1, animState 25 waits. While groundState is 0 the update returns before
                // drawing or saving; on groundState 1 the animState becomes 0.
                if (levelIndex == 1 && animState == 25) {
                    if (groundState == 0) return;
                    else if (groundState == 1) animState = 0;
                }
                if (levelIndex != 0) {
                    // ======== ANIMATION SWITCHING ========
                    if (groundState == 0 && (animState == 0 || animState == 1)) {
                        if (levelStep == (stateSlots[0] - levelOffsets[levelIndex])) {
                            if ((stateSlots[0] == 9) && (animState != 15)) animState = 24;
                            else if (!finished && (stateSlots[0] != 13) && (stateSlots[0] != 17) && !isStuck)
                                animState = 15;
                        }
                    } else if (groundState == 1 && animState != 0 && animState != 1 && animState != 16) {
                        if ((levelStep == (stateSlots[0] - 1 - levelOffsets[levelIndex]) && (levelStep != (13 - levelOffsets[levelIndex])))
                                && animState != 15 && !isJumping) {
                            animState = levelData[levelStep - 1][8]; // return to ground
                        }
                    }
                }
            }
            switch (stateSlots[0]) {
                case 0:
                    spriteFrame = 47;
                    break;
                case 2:
                    spriteFrame = 60;
                    break;
                case 9:
                    spriteFrame = 90;
                    break;
                case 12:
                    spriteFrame = 106;
                    break;
                case 13:
                    spriteFrame = 109;
                    break;
                case 14: // rope
                    spriteFrame = 112;
                    break;
                case 17:
                    spriteFrame = 128;
                    renderer.addSprite(this.posX - 38, this.posY + 21, spriteFrame, 1, 0);
                    renderer.addSprite(this.posX - 38, this.posY + 32, spriteFrame, 1, 0);
                    break;
                case 19:
                    spriteFrame = 135;
                    break;
                case 28:
                    spriteFrame = 178;
                    break;
                case 34:
                    spriteFrame = 221;
                    break;
                default:
                    break;
            }

            // ---------- стоим на платформе ----------
            if (state == 0 && this.isEnabled()) {
                // && binds tighter than ||. With a checkpoint active, only the entity whose id
                // equals levelStep reacts; without one, every touched entity does.
                if ((atCheckpoint && levelStep == stateSlots[0] || !atCheckpoint) && isTouching(this.posX - renderer.spriteData[spriteFrame][3],
                        this.posY - renderer.spriteData[spriteFrame][4],
                        renderer.spriteData[spriteFrame][1],
                        renderer.spriteData[spriteFrame][2])) {
                    // Both branches enter state 1 with a zeroed timer; the first also restarts
                    // animFrame and blinkCounter.
                    if (levelIndex == 0 &&
                            (levelStep == 2 || this.posX != levelData[2][1])
                            && (levelStep != 2 || checkpointState == 1)) {
                        state = 1;
                        stateTimer = 0;
                        animFrame = 0;
                        blinkCounter = 0;
                        actionId = keyAction(stateSlots[3]);
                    } else {
                        state = 1;
                        actionId = keyAction(stateSlots[3]);
                        stateTimer = 0;
                    }
                    if (levelIndex == 0 && (levelStep == 0 || levelStep == 2)) {
                        blockedLeft = false;    blockedUp = false; blockedDown = false;    blockedRight = false;
                        blinking = false;     checkpointState = 0;
                        if (levelStep == 2) atCheckpoint = false;
                    }
                }
            } else if (state == 1) {
                if (dangerFlag) --stateTimer;
                // Short-circuiting keeps ++stateTimer from running for entities 2, 14, 17, 19, 25
                // and 28, and for entity 0 while animState is 21, so those stay in state 1 here.
                // The others return to state 0 after 80 counts, and the dangerFlag decrement above
                // cancels the count so they hold.
                if (stateSlots[0] != 2 && stateSlots[0] != 25 && stateSlots[0] != 28 && stateSlots[0] != 17
                        && stateSlots[0] != 19 && stateSlots[0] != 14 && !(animState == 21 && stateSlots[0] == 0)
                        && ++stateTimer == 80) {
                    state = 0;
                    if (levelIndex == 1 && (stateSlots[0] == 14)) {
                        // Marks 4 cells at y 280, x 168..192, in steps of 8.
                        for (int y = 280; y < 288; y += 8)
                            for (int x = 168; x < 200; x += 8) {
                                setPixel(x, y, 1);
                            }
                    }
                }
            }

            // ---------------- Общая отрисовка платформ ----------------
            if (state == 0) {
                if (isTouching(this.posX - renderer.spriteData[spriteFrame][3],
                        this.posY - renderer.spriteData[spriteFrame][4],
                        renderer.spriteData[spriteFrame][1],
                        renderer.spriteData[spriteFrame][2])) {
                    if (((levelStep == 0) && (this.posX == levelData[0][1])) || ((levelStep == 2) && (this.posX == levelData[2][1]))) {
                        if (atCheckpoint) {blockedLeft = true;    blockedUp = true;  blockedDown = true;    blockedRight = true;}
                        if (!inGame)
                            checkpointState = 1;
                    }
                    grounded = false;
                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    // The counter wraps to 1 here, so the cycle is 1..21, while updatePlayer2
                    // wraps it to 0.
                    animFrame = (byte) ((animFrame > 20) ? 1 : animFrame + 1);

                    if (levelStep == stateSlots[0]) {
                        resetInputFlags();
                    }
                }

                if (inView)
                    renderer.addSprite(this.posX, this.posY, spriteFrame, 1, 0);

                if (!blinking) {
                    if (inGame && (levelIndex == 0 || soundEnabled)) {
                        spriteFrame += (animFrame > 10) ? 1 : 0;
                        animFrame = (byte) ((animFrame > 20) ? 1 : animFrame + 1);
                        renderer.addSprite(this.posX, this.posY, spriteFrame, 1, 0);
                    }
                } else {
                    animFrame = 0;
                    if (levelStep == 0) {
                        // blinkCounter cycles 1..21, so the frame alternates between base and
                        // base+1 about every 10 updates (47/48 or 60/61).
                        index = (blinkCounter > 10 ? 1 : 0);
                        blinkCounter = (blinkCounter > 20) ? 1 : blinkCounter + 1;
                        renderer.addSprite(levelData[0][1], levelData[0][2], index + 47, 1, 0);
                        renderer.addSprite(levelData[2][1], levelData[2][2], 60, 1, 0);
                    } else if (levelStep == 2) {
                        index = (blinkCounter > 10 ? 1 : 0);
                        blinkCounter = (blinkCounter > 20) ? 1 : blinkCounter + 1;
                        renderer.addSprite(levelData[2][1], levelData[2][2], index + 60, 1, 0);
                    }
                }
            } else if (state == 1) {
                if ((stateSlots[0] != 2 && stateSlots[0] != 17 && stateSlots[0] != 19 && stateSlots[0] != 28))
                    spriteFrame += 2;
                if (stateSlots[0] == 0) spriteFrame += 1;
                this.posX += stateSlots[9];
                this.posY += stateSlots[10];
            }

            if (inView) {
                if (this.posX != levelData[2][1])
                    renderer.addSprite(this.posX, this.posY, spriteFrame, 1, 0);
                if (stateSlots[0] == 28) {
                    renderer.addSprite(this.posX + 20, this.posY + 0, 182, 1, 0);
                }
            }
            if (stateSlots[0] == 34) {
                if (collides(this.posX - renderer.spriteData[spriteFrame][3],
                        this.posY - renderer.spriteData[spriteFrame][4] + 10,
                        renderer.spriteData[spriteFrame][1],
                        renderer.spriteData[spriteFrame][2] - 10, playerX - 5,
                        playerY2, 5, 5, 34)) {
                    dangerFlag = true;
                    if (state == 0) {
                        animState = 16;
                        if (difficulty2 == 2) playMusic(5, 1);
                    }
                }
            }
            if (stateSlots[0] == 28) {
                if (collides(this.posX - renderer.spriteData[spriteFrame][3],
                        this.posY - renderer.spriteData[spriteFrame][4] + 10,
                        renderer.spriteData[spriteFrame][1],
                        renderer.spriteData[spriteFrame][2] - 10, playerX - 5,
                        playerY2 + spriteHeight - 5, 5, 5, 28))
                    onClimbZone = true;
                else onClimbZone = false;
            }

            if (stateSlots[0] == 19) {
                if (collides(224, 38, renderer.spriteData[spriteFrame][1], 8, playerX - 10,
                        playerY2 + spriteHeight - 10, 10, 10, 19)) {
                    if (levelStep == 4 && state == 1) {
                        isFalling = true;
                        animState = levelData[levelStep][5];
                        ++levelStep;
                    }
                } else isFalling = false;
            }
            if (stateSlots[0] == 17) {
                // Only the left quarter of the sprite's width counts for this hit.
                if (collides(this.posX - renderer.spriteData[spriteFrame][3],
                        this.posY - renderer.spriteData[spriteFrame][4],
                        renderer.spriteData[spriteFrame][1] >> 2,
                        renderer.spriteData[spriteFrame][2], playerX - 5,
                        playerY2 + spriteHeight - 10, 5, 10, 17) && (animState != 8) && (levelStep == (17 - levelOffsets[levelIndex]))) {
                    animState = levelData[levelStep][5];
                    ++levelStep;
                    isJumping = true;
                }

                if (groundState == 0 && levelStep == (17 - levelOffsets[levelIndex]) && playerX > 315) animState = 15;
            }

            if (tileCode == 21 && levelStep == (18 - levelOffsets[levelIndex]) && animState == 8 && isJumping) isJumping = false;
            if (stateSlots[0] == 9 && animState != 3) {
                if (collides(this.posX - renderer.spriteData[spriteFrame][3],
                        this.posY - renderer.spriteData[spriteFrame][4],
                        renderer.spriteData[spriteFrame][1],
                        renderer.spriteData[spriteFrame][2], playerX - hitboxInsetX,
                        playerY2 + spriteHeight - 10, 32, 10, 9)) {
                    if (state == 1) {
                        animState = levelData[levelStep][5];
                        ++levelStep;
                        actionId = 4;
                    } else if (playerY2 > 190 && animState == 24) {
                        animState = 15;
                    }
                }
            } else if (stateSlots[0] == 12 && animState != 6) {
                if (collides(198, 128, 6, 8, playerX, playerY2 + spriteHeight - 8, 6, 8, 12) &&
                        state == 1 && levelStep == 3) {
                    animState = levelData[levelStep][5];
                    ++levelStep;
                    dangerFlag = true;
                }
            } else if (stateSlots[0] == 13) {
                // Crumble timeline in updates: at 30 finished2 is set, at 99 the player is placed,
                // from 100 to 109 the view is pulled in, and past 120 everything resets and
                // levelStep advances. The byte counter is reset at 121, before it could pass 127.
                if (crumbling) ++crumbleTimer;
                if (crumbleTimer == 30 && crumbling) finished2 = true;

                if (crumbleTimer > 120) {
                    crumbleTimer = 0;
                    finished2 = false;
                    crumbling = false;
                    animState = levelData[levelStep][5];
                    ++levelStep;
                }
                if (crumbleTimer > 99 && crumbleTimer < 110) {
                    // move the view toward the player, at most 48 per step
                    int dx = (playerX - playerX2) >> 2;
                    int dy = (playerY2 + spriteHeight - playerY) >> 2;
                    if (dx > 48) dx = 48;
                    if (dx < -48) dx = -48;
                    if (dy > 48) dy = 48;
                    if (dy < -48) dy = -48;
                    spawnX += dx;   playerX2 += dx;
                    spawnY += dy;   playerY += dy;
                    resetInputFlags();
                }

                // stateSlots[3] holds the state saved by the previous call, and it picks which
                // side the player is placed on.
                if (stateSlots[3] == 1 && crumbleTimer == 99) {
                    playerX = 190;
                    playerY2 = 218;
                } else if (stateSlots[3] == 0 && crumbleTimer == 99) {
                    playerX = 440;
                    playerY2 = 218;
                }
            } else if (stateSlots[0] == 14) { // rope
                if (active && tileCode == 106 && animState == 14 && playerX < 250) {
                    if (stateSlots[3] == 1) {
                        // Marks the same 4 cells at y 280, plus 10 cells at y 272 and 280, x
                        // 128..160.
                        for (int y = 280; y < 288; y += 8)
                            for (int x = 168; x < 200; x += 8) setPixel(x, y, 1);
                        for (int y = 272; y < 288; y += 8)
                            for (int x = 128; x < 168; x += 8) setPixel(x, y, 1);
                        if (playerY2 > 260) {
                            animState = levelData[levelStep][5];
                            ++levelStep;
                        }
                    } else {
                        animState = 15;
                        bonusVisible = true;
                    }
                }

                if (collides(this.posX - renderer.spriteData[spriteFrame][3],
                        this.posY - renderer.spriteData[spriteFrame][4],
                        renderer.spriteData[spriteFrame][1],
                        renderer.spriteData[spriteFrame][2], playerX,
                        playerY2 + spriteHeight - 10, 8, 10, 14) && state == 1) {
                    dangerFlag = true;
                } else if (levelStep > 4) {
                    dangerFlag = false;
                }
                // Latched once the feet pass y 290; this method never clears it.
                if ((playerY2 + spriteHeight > 290) && !dropTriggered && animState != 7) dropTriggered = true;

                if (dropTriggered) {
                    ++dropTimer;
                    // The box's x is 648 - 5 * dropTimer, moving 5 left per update; at dropTimer
                    // 10 it is 598.
                    if (collides(568 - dropTimer * 5 + 80, 270, 20, 40,
                            playerX - (hitboxInsetX >> 1), playerY2, 32, 20, 14)
                            && animState != 19) {
                        animState = 19;
                        playerY2 += 20;
                        playerX -= 10;
                        cycleIndex = 1;
                    }
                }
            }
            // crumbling is set here and cleared only when the crumble ends, so this trigger fires
            // once per crumble.
            if (dangerFlag && levelIndex == 1 && collides(176, 118, 24, 4, playerX, playerY2 + spriteHeight - 4, 4, 4, 12)
                    && !crumbling) {
                dangerFlag = false;
                animState = levelData[levelStep - 1][8];
                crumbling = true;
            }
            // On level 1 these tiles force animState 7 on every update.
            if ((levelIndex == 1) && ((tileCode == 13) || (tileCode == 14) || (tileCode == 116) || (tileCode == 40) || (tileCode == 115))) {
                animState = 7;
                stateSlots[6] = 6;
                stateSlots[7] = 3;
            }

            // ======== SAVE STATE ========
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
            // On level 0, blinking starts only when several conditions hold together. Column 3 of
            // the current row (rows 0..2) must be 0. The checkpoint must be active with animState
            // 0. The 5x5 foot probe must be inside any of three fixed boxes. It also lifts the
            // four blocked flags.
            if (levelIndex == 0 && (
                    (levelData[0][3] == 0 && levelStep == 0) ||
                    (levelData[1][3] == 0 && levelStep == 1) ||
                    (levelData[2][3] == 0 && levelStep == 2))
                    && atCheckpoint && !blinking && animState == 0
                    && (collides(340, 45, 15, 15, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 0)
                    || collides(280, 80, 15, 15, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 1)
                    || collides(185, 70, 12, 12, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 2))) {
                blinking = true;
                blockedLeft = false;    blockedUp = false; blockedDown = false;    blockedRight = false;
            }
        } catch (Exception e) {
        }
    }

    private void updateSlider2() {
        try {
            spriteFrame = 62;
            effectId = 0;

            // Parsed as (animState is neither 1 nor 9) or x <= -200. While animState is 1 or 9,
            // the slider moves 15 left per update and takes its y from the player. The normal
            // logic resumes only once x reaches -200; from x = 100 that takes 20 updates.
            if (animState != 1 && animState != 9 || stateSlots[1] <= -200) {
                if (state == 0) {
                    if (this.isEnabled() && isTouching(stateSlots[1] - renderer.spriteData[62][3],
                            stateSlots[2] - renderer.spriteData[62][4],
                            renderer.spriteData[62][1],
                            renderer.spriteData[62][2]) && playerX >= 71) {
                        animFrame = 0;
                        state = 1;
                        actionId = 2;
                        stateTimer = 80;
                    }
                } else if (state == 1) {
                    if (--stateTimer == 0 && animState != 2) state = 0;
                }
            } else {
                // slide away with the player
                stateSlots[1] -= 15;
                stateSlots[2] = (short) (playerY2 + 15);
            }
            if (state == 0) {
                if (isTouching(stateSlots[1] - renderer.spriteData[62][3], stateSlots[2] - renderer.spriteData[62][4],
                        renderer.spriteData[62][1], renderer.spriteData[62][2])) {
                    this.grounded = false;
                    if (levelStep == 3) resetInputFlags();
                    if (!inGame && this.grounded || animFrame <= 8) {
                        spriteFrame += 0;
                    } else {
                        ++spriteFrame;
                    }
                }
                if (inGame) {
                    if (animFrame > 8) {
                        ++spriteFrame;
                    } else {
                        spriteFrame += 0;
                    }
                }
            } else if (state == 1 && animState != 2) {
                spriteFrame += 2;
            }
            // With animState 2, the slider is drawn at the player's position offset by (5, 15), at
            // least two frames past its base.
            if (animState == 2) {
                spriteFrame += 2;
                renderer.addSprite(playerX + 5, playerY2 + 15, spriteFrame, 1, 0);
            } else if (animState == 1) {
                renderer.addSprite(stateSlots[1], stateSlots[2], spriteFrame, 1, 3);
            } else renderer.addSprite(stateSlots[1], stateSlots[2], spriteFrame, 1, 0);

            stateSlots[4] = stateTimer;
            stateSlots[3] = state;

        } catch (Exception ex) {
        }
    }
}
