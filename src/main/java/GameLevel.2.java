public class GameLevel {

    private static short[][] levelData;
    private static short mapHeight;
    /**
     * Shared by every instance, so all objects updated in one frame advance the same animation
     * counter; an object touched while inGame can advance it twice in one update.
     */
    static byte animFrame;
    private static int levelIndex;
    private static byte[] pixelBuffer;
    private static GameView gameState;
    private static int spawnY;
    private static int spawnX;
    public static boolean soundEnabled;
    static Renderer renderer;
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
    private static byte laneIndex = 1;
    private static byte tileStepB = 1;
    private static byte facingDir = 1;

    // level step offset per level
    private static short[] levelOffsets = {0, 9, 15, 23, 29, 36, 36, 43};

    int animSpeed2;
    short frameTick;
    public int groundState;
    int bonusTime;
    public int playerX2;
    int initialPlayerX;
    public int playerY;
    public int tileCode;
    int initialY;
    int initialX;
    boolean downHeld;
    boolean falling = false;
    public int levelStep;
    boolean active;
    public byte frameIndex;
    byte animSpeed;
    byte blinkTimer2;
    int blinkTicks;
    int bulletY;
    byte animSpeed3;
    boolean levelReady;
    short[] stateSlots;
    short stateTimer;
    short state;
    int spriteFrame;
    short posX;
    short posY;
    short effectId;
    boolean crumbling;
    boolean finished2;
    boolean dangerFlag;
    byte slingHits;
    int dropTimer;
    boolean dropTriggered;
    boolean bonusVisible;
    boolean stepTriggered;
    boolean visible;
    int actionId;
    int index;
    int pulseCounter;
    int bossPhase;
    int depth;
    int columnIndex;
    int lives;
    boolean climbing;
    boolean carried;
    boolean canSwing;
    short hp;
    boolean trapped;
    int trapTimer;
    boolean alerted;
    boolean sliding;
    boolean reversed;
    int attackFrame;
    boolean shouldJump;
    int cycle;
    boolean dead;
    int fallDistance;
    boolean launched;
    boolean playerInZone;
    int elapsedTime;
    boolean swooping;
    boolean playerOnSwooper;
    boolean landingReached;
    byte[][] animationTable;
    byte tally;
    byte spellDivisor;
    byte previousFrame;
    int timeCounter;
    int cooldown;
    boolean exitReached;
    boolean covered;
    boolean endSequence;
    boolean captured;
    byte messagePosition;
    boolean doorOpen;
    byte blastRadius;
    boolean finished;
    boolean facingLeft;
    byte bonusStage;
    boolean charged;
    int coins;
    int blinkCounter;
    int baseY;
    boolean draining;
    public int displayValue;
    int hoverY;
    int enemyX;
    int enemyY;
    int cycleIndex;
    boolean blinking;
    boolean blockedLeft;
    boolean blockedUp;
    boolean blockedDown;
    boolean blockedRight;
    boolean atCheckpoint;
    byte chimneyHit;
    byte chimneyState;
    boolean wormSeen;
    byte hintState;
    boolean grounded;
    byte rank;
    boolean cacheDirty;

    // Updates and draws the jumper object and its launch animation
    private void updateJumper() {
        try {
            boolean b = isInView(playerX2, playerY);
            this.spriteFrame = 164;
            this.index = 169;
            // fallDistance counts every frame and wraps once it passes 100; the post-increment
            // means the reset happens when the old value is 101.
            if (this.fallDistance++ > 100) {
                this.fallDistance = 0;
            }
            if (this.state == 0) {
                if (isTouching(this.posX - this.renderer.spriteData[this.spriteFrame][3], this.posY - this.renderer.spriteData[this.spriteFrame][4], this.renderer.spriteData[this.spriteFrame][1], this.renderer.spriteData[this.spriteFrame][2])) {
                    if (isEnabled() && !this.launched) {
                        this.state = 1;
                        this.actionId = 6;
                        this.stateTimer = 0;
                    } else if (!this.launched) {
                        this.grounded = false;
                    }
                    if (!this.launched) {
                        this.spriteFrame += (GameLevel.animFrame > 10) ? 1 : 0;
                    }
                    // Counts 0 to 21 and wraps, so the alternate frame shows for roughly the upper
                    // half of each cycle (values 11 to 21).
                    GameLevel.animFrame = (byte) ((GameLevel.animFrame > 20) ? 0 : (GameLevel.animFrame + 1));
                }
                if (GameLevel.inGame && GameLevel.soundEnabled) {
                    if (!this.launched) {
                        this.spriteFrame += (GameLevel.animFrame > 10) ? 1 : 0;
                    }
                    GameLevel.animFrame = (byte) ((GameLevel.animFrame > 20) ? 0 : (GameLevel.animFrame + 1));
                }
            } else {
                this.spriteFrame = this.spriteFrame + 1 + this.stateTimer / 2;
                // The timer is compared before it increments, so state 1 lasts 8 updates (old
                // values 0 to 7), showing frames 165 to 168, then the jumper launches and returns
                // to state 0.
                if (this.stateTimer++ == 7) {
                    if (this.stateTimer > 3) {
                        this.launched = true;
                        this.fallDistance = 0;
                        this.stateTimer = 0;
                    }
                    this.state = 0;
                }
            }
            int n;
            if (!this.launched) {
                // Before launch the overlay frame cycles every 10 ticks over four values, e.g.
                // fallDistance 57 gives 5 % 4 = 1, so sprite 175.
                n = this.fallDistance / 10 % 4;
            } else {
                // While the player stays in the zone this undoes the increment at the top, so
                // fallDistance holds its value (once above 40) instead of running on to 99 and
                // ending the launch.
                if (this.playerInZone && this.fallDistance > 40) {
                    this.fallDistance--;
                }
                if (this.fallDistance < 40) {
                    // Rising phase: 169 + 1 + fallDistance/10 steps through sprites 170 to 173 for
                    // fallDistance 0 to 39.
                    this.index = this.index + 1 + this.fallDistance / 10;
                    n = 0;
                } else if (this.fallDistance >= 40 && this.fallDistance < 99) {
                    this.index += 4;
                    n = 0;
                } else {
                    // At 99 or more the launch ends; fallDistance keeps counting and wraps at the
                    // top of the next updates.
                    this.index += 4;
                    this.launched = false;
                    n = 0;
                }
            }
            if (collides(285, 308, 40, 20, this.playerX - 5, this.playerY2 + this.spriteHeight - 5, 5, 5, 26)) {
                this.playerInZone = true;
                if (!this.launched && GameLevel.animState != 16) {
                    GameLevel.animState = 16;
                    if (GameLevel.difficulty2 == 2) {
                        playMusic(5, 1);
                    }
                }
                // The trigger step is relative to the level: level 0 uses step 26, level 1 uses 26
                // - 9 = 17.
                if (this.levelStep == 26 - GameLevel.levelOffsets[GameLevel.levelIndex]) {
                    GameLevel.animState = GameLevel.levelData[this.levelStep][8];
                    ++this.levelStep;
                }
            } else {
                this.playerInZone = false;
            }
            this.stateSlots[4] = this.stateTimer;
            this.stateSlots[3] = this.state;
            // Overlay sprite 174 (n == 0) is drawn on top of the base sprite, while 175 to 177 are
            // drawn underneath it; keep this order when changing layers.
            if (b) {
                if (n > 0 && !this.launched && this.fallDistance < 40) {
                    this.renderer.addSprite(this.posX, this.posY + 69, n + 174, 1, 0);
                }
                this.renderer.addSprite(this.posX, this.posY + 69, this.index, 1, 0);
                if (n == 0 && !this.launched && this.fallDistance < 40) {
                    this.renderer.addSprite(this.posX, this.posY + 69, n + 174, 1, 0);
                }
                this.renderer.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
            }
        } catch (Exception ex) {
        }
    }

    private void updateSlider() {
        try {
            this.spriteFrame = 82;
            this.effectId = 0;
            this.tileCode = this.getTile(this.playerX, this.playerY2 + this.spriteHeight);
            // Landing on tile 141 after the slider has fired moves the level step to at least 6
            // and never lowers it.
            if (this.tileCode == 141 && this.state == 1 && this.levelStep < 6) {
                this.levelStep = 6;
            }
            if (this.state == 0 && this.isEnabled() && this.isTouching(this.stateSlots[1] - this.renderer.spriteData[82][3], this.stateSlots[2] - this.renderer.spriteData[82][4], this.renderer.spriteData[82][1], this.renderer.spriteData[82][2])) {
                this.actionId = 2;
                GameLevel.animFrame = 0;
                this.state = 1;
                this.stateTimer = 80;
            }
            if (this.state == 0) {
                if (this.isTouching(this.stateSlots[1] - this.renderer.spriteData[82][3], this.stateSlots[2] - this.renderer.spriteData[82][4], this.renderer.spriteData[82][1], this.renderer.spriteData[82][2])) {
                    this.grounded = false;
                    this.spriteFrame += ((GameLevel.animFrame > 8) ? 1 : 0);
                    // The counter is compared before it increments, so it runs 1 to 17 and then
                    // restarts at 1; the alternate frame shows above 8.
                    if (!this.blinking && GameLevel.animFrame++ >= 16) {
                        GameLevel.animFrame = 1;
                    }
                    if (this.levelStep == 6) {
                        this.resetInputFlags();
                    }
                }
                if (GameLevel.inGame) {
                    this.spriteFrame += ((GameLevel.animFrame > 8) ? 1 : 0);
                    if (!this.blinking && GameLevel.animFrame++ >= 16) {
                        GameLevel.animFrame = 1;
                    }
                }
            } else if (this.state == 1) {
                this.spriteFrame += 2;
            }
            this.renderer.addSprite(this.stateSlots[1], this.stateSlots[2], this.spriteFrame, 1, 0);
            this.stateSlots[4] = this.stateTimer;
            this.stateSlots[3] = this.state;
        } catch (Exception ex) {
        }
    }

    private void updateDropper() {
        try {
            this.spriteFrame = 80;
            this.effectId = 0;
            // This method keeps its timer in a local copy of stateSlots[4] and writes it back at
            // the end; this.stateTimer is not used here.
            short stateTimer = this.stateSlots[4];
            if (this.state == 0) {
                if (this.isTouching(this.stateSlots[1] + 38 - this.renderer.spriteData[80][3], this.stateSlots[2] - this.renderer.spriteData[80][4], this.renderer.spriteData[80][1], this.renderer.spriteData[80][2])) {
                    if (this.isEnabled()) {
                        this.actionId = 2;
                        GameLevel.animFrame = 0;
                        this.state = 2;
                        stateTimer = 15;
                        GameLevel.levelData[5][4] = 15;
                    } else {
                        this.grounded = false;
                        if (this.levelStep == 8) {
                            this.resetInputFlags();
                        }
                    }
                    if (!this.blinking && !this.atCheckpoint) {
                        if (GameLevel.animFrame >= 16) {
                            GameLevel.animFrame = 1;
                        } else {
                            ++GameLevel.animFrame;
                        }
                        // Unlike the other objects, the alternate frame shows while animFrame is
                        // 10 or less.
                        this.spriteFrame += ((GameLevel.animFrame > 10) ? 0 : 1);
                    }
                }
                if (GameLevel.inGame) {
                    this.spriteFrame += ((GameLevel.animFrame > 10) ? 0 : 1);
                    if (!this.blinking) {
                        if (GameLevel.animFrame >= 16) {
                            GameLevel.animFrame = 1;
                        } else {
                            ++GameLevel.animFrame;
                        }
                    }
                }
                this.lives = 0;
            } else if (this.state == 2) {
                // Drop speed is 2 pixels per update; lives is reused as the drop offset and is
                // reset to 0 every update in state 0.
                this.lives += 2;
                // The drop stops once the object bottom reaches levelData[5][2] minus twice the
                // height of sprite 71; state 1 then hides the sprite.
                if (this.stateSlots[2] + this.lives >= GameLevel.levelData[5][2] - this.renderer.spriteData[71][2] * 2) {
                    this.state = 1;
                    GameLevel.levelData[5][3] = 4;
                    GameLevel.levelData[5][4] = 5;
                }
            } else {
                ++this.spriteFrame;
            }
            for (int i = 0; i < 2; ++i) {
                this.renderer.addSprite(i * 16 + 147, 140, 80, 1, 0);
            }
            if (this.state != 1) {
                this.renderer.addSprite(this.stateSlots[1] + 31, this.stateSlots[2] + this.lives, this.spriteFrame, 1, 0);
            }
            this.stateSlots[4] = stateTimer;
            this.stateSlots[3] = this.state;
        } catch (Exception ex) {
        }
    }

    // Updates and draws the swooper that can carry the player
    private void updateSwooper() {
        try {
            this.spriteFrame = 180;
            final boolean b = this.isInView(this.playerX2, this.playerY);
            // Player inside the 10 by 10 box just above and left of the sprite origin blocks the
            // launch.
            final boolean b2 = this.collides(this.posX - this.renderer.spriteData[this.spriteFrame][3] - 10, this.posY - this.renderer.spriteData[this.spriteFrame][4] - 5, 10, 10, this.playerX - 5, this.playerY2 + this.spriteHeight - 5, 5, 5, 27) && this.state == 0;
            if (this.state == 0) {
                if (this.isTouching(this.posX - this.renderer.spriteData[this.spriteFrame][3], this.posY - this.renderer.spriteData[this.spriteFrame][4], this.renderer.spriteData[this.spriteFrame][1], this.renderer.spriteData[this.spriteFrame][2])) {
                    // Either value of playerOnSwooper qualifies; the launch needs enabled input,
                    // no swoop in progress and playerX below 380.
                    if ((this.isEnabled() && !this.swooping && !this.playerOnSwooper && this.playerX < 380) || (this.isEnabled() && !this.swooping && this.playerOnSwooper && this.playerX < 380)) {
                        if (!b2) {
                            this.state = 1;
                            this.actionId = 6;
                            this.swooping = true;
                            this.stateTimer = 0;
                        }
                    } else {
                        this.grounded = false;
                    }
                    this.spriteFrame += ((GameLevel.animFrame > 10) ? 1 : 0);
                    GameLevel.animFrame = (byte) ((GameLevel.animFrame > 20) ? 0 : (GameLevel.animFrame + 1));
                }
                if (GameLevel.inGame && GameLevel.soundEnabled) {
                    this.spriteFrame += ((GameLevel.animFrame > 10) ? 1 : 0);
                    GameLevel.animFrame = (byte) ((GameLevel.animFrame > 20) ? 0 : (GameLevel.animFrame + 1));
                }
            } else {
                if (this.carried) {
                    // A carried player moves 3 px right and 6 px up on every update of the swoop,
                    // not only while the swooper rises.
                    this.playerX += 3;
                    this.playerY2 -= 6;
                }
                // Swoop timeline: 10 updates rising 6 px and moving right 1 px (60 up, 10 right),
                // a hold until 50, then 10 updates back down, ending where it started at timer 60.
                if (this.stateTimer < 10) {
                    this.posX++;
                    this.posY -= 6;
                } else if (this.stateTimer > 50) {
                    this.posX--;
                    this.posY += 6;
                }
                if (this.stateTimer++ == 60) {
                    this.state = 0;
                    this.swooping = false;
                    this.stateTimer = 0;
                    this.landingReached = false;
                }
            }
            if (this.collides(345, 312, 15, 56, this.playerX - 5, this.playerY2 + this.spriteHeight - 5, 5, 5, 27) && this.stateTimer > 10 && this.levelStep == 27 - GameLevel.levelOffsets[GameLevel.levelIndex]) {
                this.landingReached = true;
            }
            // Only the top half of the sprite (height >> 1) counts as the riding area.
            if (this.collides(this.posX - this.renderer.spriteData[this.spriteFrame][3], this.posY - this.renderer.spriteData[this.spriteFrame][4], this.renderer.spriteData[this.spriteFrame][1], this.renderer.spriteData[this.spriteFrame][2] >> 1, this.playerX - 5, this.playerY2 + this.spriteHeight - 5, 5, 5, 27)
                    && GameLevel.animState != 15) {
                this.playerOnSwooper = true;
                // Attaching happens once: the step advances past 27 - offset, so later updates
                // skip this block.
                if (this.swooping && this.levelStep == 27 - GameLevel.levelOffsets[GameLevel.levelIndex] && GameLevel.animState != 3) {
                    this.cycleIndex = 0;
                    GameLevel.animState = GameLevel.levelData[this.levelStep][8];
                    this.levelStep++;
                    this.carried = true;
                }
            } else {
                this.playerOnSwooper = false;
                // Off the swooper, below y 250 and right of x 420: tiles 222 and 223 select state
                // 16, any other tile selects 15.
                if (this.playerY2 > 250 && this.playerX > 420 && GameLevel.animState != 16) {
                    if (this.tileCode != 222 && this.tileCode != 223) {
                        GameLevel.animState = 15;
                    } else {
                        GameLevel.animState = 16;
                        if (GameLevel.difficulty2 == 2) {
                            playMusic(5, 1);
                        }
                    }
                }
            }
            // At the following step the player detaches when the state is 3 on ground, or gets
            // state 15 when the state is 1 off ground.
            if (this.levelStep == 28 - GameLevel.levelOffsets[GameLevel.levelIndex]) {
                if (GameLevel.animState == 3 && this.groundState == 1) {
                    GameLevel.animState = GameLevel.levelData[this.levelStep][5];
                    this.carried = false;
                } else if (GameLevel.animState == 1 && this.groundState == 0) {
                    GameLevel.animState = 15;
                }
                if (this.stepTriggered) {
                    this.actionId = 4;
                    GameLevel.animState = GameLevel.levelData[this.levelStep][8];
                    GameLevel.levelData[this.levelStep - 1][6] = -2;
                    GameLevel.levelData[this.levelStep - 1][7] = 5;
                }
            }
            if (this.landingReached) {
                if (this.tileCode == 0) {
                    GameLevel.animState = 16;
                    if (GameLevel.difficulty2 == 2) {
                        playMusic(5, 1);
                    }
                } else if (GameLevel.animState != 16) {
                    GameLevel.animState = 15;
                }
            }
            if (b) {
                this.renderer.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
                this.renderer.addPrimitive(255, 67, 65, 99, 0);
                this.renderer.addPrimitive(this.posX, this.posY - 4, 480, 340, 1);
                this.renderer.addPrimitive(this.posX, this.posY + 5, 480, 345, 1);
                this.renderer.addPrimitive(255, 149, 165, 199, 0);
                for (int i = 1; i < 9; ++i) {
                    this.renderer.addPrimitive(this.posX, this.posY - 4 + i, 480, i % 3 + 341, 1);
                }
            }
            // Position is written back as well, since the swoop moves posX and posY and the slots
            // hold them between updates.
            this.stateSlots[4] = this.stateTimer;
            this.stateSlots[3] = this.state;
            this.stateSlots[1] = this.posX;
            this.stateSlots[2] = this.posY;
        } catch (Exception ex) {
        }
    }

    // Resets the per-level state and loads the current level
    private void resetState() {
        try {
            this.actionId = 0;
            GameLevel.playerX = 0;
            GameLevel.playerY2 = 0;
            this.messagePosition = 0;
            this.elapsedTime = 0;
            this.swooping = false;
            this.playerOnSwooper = false;
            this.captured = false;
            this.landingReached = false;
            this.charged = false;
            this.reversed = false;
            this.doorOpen = false;
            this.blastRadius = 0;
            this.finished = false;
            this.endSequence = false;
            this.facingLeft = false;
            this.bonusStage = 0;
            this.coins = 0;
            this.displayValue = 0;
            this.baseY = 230;
            this.blinkCounter = 0;
            this.draining = false;
            // The progress counter advances five times per reset, once per chunk of work between
            // clearState calls.
            GameView.loadProgress++;
            this.clearState();
            // Byte counter: the table must hold at most 127 rows or the index overflows before
            // reaching the length.
            for (byte b = 0; b < (this.animationTable.length); b++) {
                this.animationTable[b][3] = 1;
            }
            this.tally = 0;
            this.spellDivisor = 0;
            this.previousFrame = 0;
            this.timeCounter = 0;
            this.cooldown = 0;
            this.exitReached = false;
            this.covered = false;
            this.dead = false;
            this.cycle = 0;
            this.attackFrame = 0;
            this.shouldJump = false;
            this.enemyY = -100;
            this.enemyX = -100;
            this.levelReady = false;
            this.animSpeed3 = 0;
            GameView.loadProgress++;
            this.clearState();
            this.chimneyHit = 0;
            this.chimneyState = 0;
            this.wormSeen = false;
            this.hoverY = 0;
            this.hintState = 0;
            this.trapped = false;
            this.canSwing = true;
            this.bonusVisible = false;
            this.dropTriggered = false;
            this.dropTimer = 0;
            this.trapTimer = 0;
            this.alerted = false;
            GameLevel.facingDir = 1;
            this.climbing = false;
            this.carried = false;
            GameLevel.lastEvent = -1;
            GameLevel.idleTimer = 0;
            GameLevel.eventCount = 0;
            this.finished2 = false;
            this.crumbling = false;
            this.dangerFlag = false;
            this.slingHits = 0;
            GameLevel.laneIndex = 1;
            GameLevel.tileStepB = 1;
            this.climbing = false;
            this.carried = false;
            this.levelStep = 0;
            GameView.loadProgress++;
            this.clearState();
            // Only level 0 with animSpeed 10 starts at the checkpoint, with all four directions
            // blocked.
            if (GameLevel.levelIndex == 0 && this.animSpeed == 10) {
                this.atCheckpoint = true;
                this.blockedLeft = true;
                this.blockedUp = true;
                this.blockedDown = true;
                this.blockedRight = true;
                this.blinking = false;
                this.levelReady = true;
            } else {
                this.blockedLeft = false;
                this.blockedUp = false;
                this.blockedDown = false;
                this.blockedRight = false;
                this.atCheckpoint = false;
                this.levelReady = true;
                this.blinking = false;
            }
            GameLevel.inGame = true;
            this.loadLevelData(this.renderer.scrollStep);
            GameLevel.spawnX = this.initialX;
            GameLevel.spawnY = this.initialY;
            GameLevel.playerX = this.initialPlayerX;
            GameLevel.playerY2 = this.bonusTime;
            GameLevel.animState = this.animSpeed2;
            this.spriteHeight = 24;
            this.hitboxInsetX = 24;
            // The player view position is offset from spawn, e.g. spawn (0, 0) gives (120, 135).
            this.playerX2 = GameLevel.spawnX + 120;
            this.playerY = GameLevel.spawnY + 160 - 25;
            GameView.loadProgress++;
            this.clearState();
            int n = 0;
            // Levels outside 0 to 6 pass 0 as the second argument to loadResource.
            switch (GameLevel.levelIndex) {
                case 0: {
                    n = 212;
                    break;
                }
                case 1: {
                    n = 195;
                    break;
                }
                case 2: {
                    n = 213;
                    break;
                }
                case 3: {
                    n = 245;
                    break;
                }
                case 4: {
                    n = 253;
                    break;
                }
                case 5: {
                    n = 228;
                    break;
                }
                case 6: {
                    n = 123;
                    break;
                }
            }
            try {
                GameLevel.pixelBuffer = this.loadResource("/alt" + this.renderer.scrollStep, n);
            } catch (Exception ex2) {
            }
            GameView.loadProgress++;
            this.clearState();
            // inGame is set true above, so this message is always set.
            if (this.atCheckpoint || GameLevel.inGame) {
                this.setMessage(4);
            }
            this.renderer.cameraX = 0;
            this.renderer.cameraY = 0;
            this.renderer.setPosition(0, 0);
            if (GameLevel.difficulty2 == 1) {
                playMusic(1, -1);
            }
            GameView.overlay.visible = false;
        } catch (Exception ex) {
        }
    }

    private boolean isFlagSet() {
        return GameLevel.gameState.keyStates[5];
    }

    // Updates and draws the chimney; once active, falling below its top while at step 2 kills the player
    private void updateChimneyDrop() {
        try {
            this.spriteFrame = 51;
            this.effectId = 0;
            if (this.state == 0) { //inactive
                // At the checkpoint the chimney can only start at step 1 while blinking; elsewhere
                // any touch with enabled input starts it.
                if (this.isEnabled() && ((this.levelStep == 1 && this.blinking && this.atCheckpoint) || !this.atCheckpoint)) {
                    if (this.isTouching(this.stateSlots[1] - this.renderer.spriteData[51][3], this.stateSlots[2] - this.renderer.spriteData[51][4], this.renderer.spriteData[51][1], this.renderer.spriteData[51][2])) {
                        this.state = 2;
                        this.stateTimer = 5;
                        GameLevel.animFrame = 0;
                        this.pulseCounter = 0;
                        this.actionId = 2;
                        if (this.levelStep == 1) {
                            this.blockedLeft = false;
                            this.blockedUp = false;
                            this.blockedDown = false;
                            this.blockedRight = false;
                            this.blinking = false;
                            this.hintState = 0;
                        }
                        this.bossPhase = this.stateSlots[1];
                        // depth starts at the sprite top and drops 5 x 1 + 5 x 3 + 8 = 28 px by
                        // the time the chimney becomes active.
                        this.depth = this.stateSlots[2] - this.renderer.spriteData[51][4];
                        this.columnIndex = 55;
                    }
                }
            } else if (this.state == 2) {
                this.stateTimer--;
                this.columnIndex = 56;
                this.depth--;
                if (this.stateTimer == 0) {
                    this.state = 3;
                    this.stateTimer = 5;
                }
            } else if (this.state == 3) {
                this.stateTimer--;
                this.columnIndex = 57;
                this.depth -= 3;
                if (this.stateTimer == 0) {
                    this.state = 1;
                    this.stateTimer = 100;
                    this.depth -= 8;
                    logMessage("setting state to active !!");
                }
            } else if (this.state == 1) { //active, count down back to inactive
                // The 100-update active period pauses while animState is 6.
                if (GameLevel.animState != 6) {
                    if (--this.stateTimer == 0) {
                        this.state = 0;
                        logMessage("setting state to inactive !!");
                    }
                }
            }
            if (this.state == 0) { //inactive
                if (this.isTouching(this.stateSlots[1] - this.renderer.spriteData[51][3], this.stateSlots[2] - this.renderer.spriteData[51][4], this.renderer.spriteData[51][1], this.renderer.spriteData[51][2])) {
                    if (this.levelStep == 1) {
                        if (this.atCheckpoint) {
                            this.blockedLeft = true;
                            this.blockedUp = true;
                            this.blockedDown = true;
                            this.blockedRight = true;
                        }
                        if (!GameLevel.inGame) {
                            this.hintState = 1;
                        }
                        this.resetInputFlags();
                    }
                    this.grounded = false;
                    // Frames 5, 6 and 7 of every 8 ticks show sprite 52, only away from the
                    // checkpoint.
                    if (this.frameTick % 8 > 4) {
                        if (!this.atCheckpoint) {
                            this.spriteFrame = 52;
                        } else {
                            this.spriteFrame = 51;
                        }
                    } else {
                        this.spriteFrame = 51;
                    }
                }
                if (GameLevel.inGame) {
                    if ((!this.grounded && GameLevel.animFrame > 8 && this.pulseCounter == 0 && this.levelStep <= 1) || (this.pulseCounter > 8 && this.levelStep == 1)) {
                        this.spriteFrame = 52;
                    } else if (this.atCheckpoint) {
                        this.spriteFrame = 51;
                    }
                }
                if (this.levelStep == 1 && this.blinking) {
                    if (this.atCheckpoint) {
                        if (this.pulseCounter > 4) {
                            this.spriteFrame = 52;
                        } else {
                            this.spriteFrame = 51;
                        }
                    }
                }
                if (this.levelStep == 1 && this.blinking) {
                    // While blinking at step 1 the pulse counts 1 to 8 and repeats; sprite 52
                    // shows above 4.
                    if (this.pulseCounter >= 8) {
                        this.pulseCounter = 1;
                    } else {
                        this.pulseCounter++;
                    }
                }
            } else if (this.state == 2) {
                this.spriteFrame = 54;
                this.columnIndex = 55;
            } else if (this.state == 3) {
                this.spriteFrame = 53;
            } else if (this.state == 1) { //active
                this.spriteFrame = 51;
                // The active column alternates sprites 58 and 59 on odd and even ticks.
                this.columnIndex = this.frameTick % 2 + 58;
            }
            this.renderer.addSprite(this.stateSlots[1], this.stateSlots[2], this.spriteFrame, 1, 0);
            if (this.state != 0) {
                this.renderer.addSprite(this.bossPhase, this.depth, this.columnIndex, 1, 0);
                // Screen y grows downward, so a player whose y is greater than depth is below the
                // column top.
                if (GameLevel.playerY2 > this.depth && this.levelStep == 2 && GameLevel.animState == 0) {
                    GameLevel.animState = 16;
                    if (GameLevel.difficulty2 == 2) {
                        playMusic(5, 1);
                    }
                    logMessage("setting snoozleAction to die in riund chimney !!");
                }
            }
            this.stateSlots[4] = this.stateTimer;
            this.stateSlots[3] = this.state;
        } catch (Exception ex) {
        }
    }
}
