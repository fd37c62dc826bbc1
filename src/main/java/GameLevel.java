import java.util.Random;
import javax.microedition.media.Player;

public class GameLevel
{
    private static short[][] levelData;
    private static short mapWidth;
    public static String[][][] textTable;
    static byte animFrame;
    private static short mapHeight;
    public static int clickCount;
    public static int hitCount;
    private static int levelIndex;
    private static byte[] pixelBuffer;
    private static GameView gameState;
    public static int keyCode;
    public static int lastKeyCode;
    private static int tickCount;
    private static int frameDelay;
    public static Random random;
    public static boolean soundEnabled;
    static TileMap renderer;
    public static int difficulty2 = 0;
    private static int playerX = 0;
    private static int playerY2 = 1;
    private static int hitboxInsetX = 2;
    private static int spriteHeight = 3;
    private static int animState = 6;
    private static int counter = 0;
    public static byte difficulty = 0;
    private static int spawnX = 90;
    private static int centerX = 120;
    static boolean forceAnimate = false;
    private static int scrollPos = 0;
    private static int selectedItem = -1;
    private static int selectionTimer = 0;
    private static byte laneIndex = 1;
    private static byte tileStepB = 1;
    private static byte facingDir = 1;
    public static byte highlightIndex = -1;
    public static int[] scores = {0, 0, 0, 0, 0};
    public static String[] playerNames = {"JACK", "KATE", "DAVE", "SEAN", "JOHN"};
    private static byte cursorColumn = 0;
    /**
     * Step at which each level begins, counted across all levels; equal entries at index 5 and 6
     * mean level 5 has no steps of its own.
     */
    private static short[] levelOffsets = {0, 9, 15, 23, 29, 36, 36, 43};
    static String message = "";
    static String bottomText = "";
    static byte menuPage = 1;
    static byte menuLevel = 1;
    int stageWidth;
    int stageHeight;
    boolean isPaused;
    boolean showHud;
    short[][] tileGrid;
    int scrollX;
    boolean isRunning;
    int scrollY;
    int targetX;
    int targetY;
    short tileCount;
    public int groundState;
    boolean needsRedraw;
    boolean hasStarted;
    int offsetX;
    int offsetY;
    public int cameraX;
    int viewWidth;
    boolean isVisible;
    public int cameraY;
    public int tileCode;
    int viewHeight;
    int startX;
    int startY;
    int exitX;
    int exitY;
    boolean isLoaded;
    int loadProgress;
    int frameCounter = 0;
    boolean gameWon = false;
    boolean gameLost = false;
    boolean isDead = false;
    public int levelTime = 0;
    public final int levelLimit;
    public int levelScore;
    public byte lifeCount;
    public byte energy;
    public int levelStep;
    boolean active;
    byte[] unlockedLevels;
    byte selectedLevel;
    public byte currentLevel;
    byte volume;
    byte menuSelection;
    byte optionIndex;
    public byte gameMode;
    int bonusScore;
    int playerSpeed;
    int jumpCounter;
    int health;
    int stageNumber;
    int deathCount;
    int itemCount;
    int keyCount;
    int coinCount;
    int timeBonus;
    short[][] platformRanges;
    boolean isFalling;
    byte fallFrame;
    boolean isLanding;
    short[] objectData;
    short stateTimer;
    short state;
    int spriteFrame;
    short posX;
    short posY;
    short frameOffset;
    boolean isHit;
    boolean finished2;
    boolean isJumping;
    boolean isCrouching;
    boolean isBlocked;
    byte blinkFrame;
    int blinkTimer;
    boolean leftPressed;
    boolean rightPressed;
    boolean upPressed;
    boolean downPressed;
    int actionId;
    int animCounter;
    int shakeX;
    int shakeY;
    int shakeTimer;
    int fadeLevel;
    int fadeStep;
    int fadeTimer;
    private boolean isFading;
    boolean isTransitioning;
    boolean onLift;
    boolean riding;
    boolean canSwing;
    short swingAngle;
    short swingSpeed;
    short swingMin;
    short swingMax;
    boolean liftBlocked;
    boolean isSliding;
    int ropeTimer;
    boolean ropeGrabbed;
    boolean inRopeZone;
    int bagX;
    int bagY;
    int bagFrame;
    boolean bagDropped;
    boolean isSwinging;
    boolean inGateZone;
    int gateTimer;
    boolean bridgeDown;
    int bridgeTimer;
    boolean doorOpen;
    int doorTimer;
    int switchCount;
    boolean switchOn;
    boolean alarmOn;
    int alarmTimer;
    boolean trapActive;
    boolean trapTriggered;
    boolean trapReset;
    byte[][] trapPattern;
    byte trapIndex;
    byte trapStep;
    byte trapFrame;
    int enemySpeed;
    int enemyTimer;
    boolean enemyAlive;
    boolean enemyHit;
    boolean enemyVisible;
    boolean enemyAttacking;
    boolean enemyFacingLeft;
    byte enemyFrame;
    boolean bossActive;
    boolean bossDefeated;
    byte bossHealth;
    boolean bulletActive;
    boolean bulletHit;
    byte bulletFrame;
    boolean explosionActive;
    int explosionX;
    int explosionY;
    int groundY;
    boolean cameraLocked;
    public int scrollOffset;
    public int levelWidth;
    public int levelHeight;
    int messageTimer;
    int messageIndex;
    byte messageLine;
    int markerX;
    int markerY;
    boolean markerVisible;
    int scoreTimer;
    boolean newHighScore;
    boolean enteringName;
    boolean nameConfirmed;
    boolean soundOn;
    boolean vibrationOn;
    boolean musicPlaying;
    boolean menuOpen;
    byte menuCursor;
    byte menuTop;
    boolean confirmExit;
    byte exitCursor;
    boolean grounded;
    int textX;
    int textY;
    byte textLine;
    byte textPage;
    byte[] largeFontWidths;
    byte[] smallFontWidths;
    int textWidth;
    int textScroll;
    int textTimer;
    boolean loading;
    Player musicPlayer;
    int currentTrack;

    /**
     * The view and tile map go into static fields, so a later instance replaces them for every
     * instance.
     */
    public GameLevel(GameView gameView, TileMap tileMap)
    {
        levelLimit = 2048;
        levelScore = 0;
        lifeCount = 10;
        energy = 8;
        levelStep = 0;
        active = false;
        unlockedLevels = new byte[]{1, 0, 0, 0, 0, 0, 0, 0};
        selectedLevel = 0;
        currentLevel = 0;
        volume = 10;
        menuSelection = 0;
        optionIndex = 0;
        gameMode = 0;
        bonusScore = 0;
        playerSpeed = 8;
        jumpCounter = 0;
        health = 100;
        stageNumber = 1;
        deathCount = 0;
        itemCount = 0;
        keyCount = 0;
        coinCount = 0;
        timeBonus = 0;
        // Consecutive ranges share their end points, covering 51 to 290 with no gaps.
        platformRanges = new short[][]{{51, 90}, {90, 121}, {121, 145}, {145, 183}, {183, 228}, {228, 255}, {255, 290}};
        isFalling = false;
        fallFrame = 0;
        isLanding = false;
        objectData = null;
        stateTimer = 0;
        state = 0;
        spriteFrame = 0;
        posX = 0;
        posY = 0;
        frameOffset = 0;
        isHit = false;
        finished2 = false;
        isJumping = false;
        isCrouching = false;
        isBlocked = false;
        blinkFrame = 0;
        blinkTimer = 0;
        leftPressed = false;
        rightPressed = false;
        upPressed = false;
        downPressed = false;
        actionId = 0;
        animCounter = 0;
        shakeX = 0;
        shakeY = 0;
        shakeTimer = 0;
        fadeLevel = 0;
        fadeStep = 0;
        fadeTimer = 0;
        isFading = false;
        isTransitioning = false;
        onLift = false;
        riding = false;
        canSwing = true;
        swingAngle = 0;
        swingSpeed = 0;
        swingMin = 0;
        swingMax = 0;
        liftBlocked = false;
        isSliding = false;
        ropeTimer = 0;
        ropeGrabbed = false;
        inRopeZone = false;
        bagX = 0;
        bagY = 0;
        bagFrame = 0;
        bagDropped = false;
        isSwinging = false;
        inGateZone = false;
        gateTimer = 0;
        bridgeDown = false;
        bridgeTimer = 0;
        doorOpen = false;
        doorTimer = 0;
        switchCount = 0;
        switchOn = false;
        alarmOn = false;
        alarmTimer = 0;
        trapActive = false;
        trapTriggered = false;
        trapReset = false;
        trapPattern = new byte[][]{{-2, 0, 42, 1}, {-1, -2, 8, 1}, {0, -1, 15, 1}, {0, 0, 0, 0}};
        trapIndex = 0;
        trapStep = 0;
        trapFrame = 0;
        enemySpeed = 16;
        enemyTimer = 0;
        enemyAlive = false;
        enemyHit = false;
        enemyVisible = false;
        enemyAttacking = false;
        enemyFacingLeft = false;
        enemyFrame = 0;
        bossActive = false;
        bossDefeated = false;
        bossHealth = 0;
        bulletActive = false;
        bulletHit = false;
        bulletFrame = 0;
        explosionActive = false;
        explosionX = 0;
        explosionY = 0;
        groundY = 230;
        cameraLocked = false;
        scrollOffset = 0;
        levelWidth = 474;
        levelHeight = 115;
        messageTimer = 0;
        messageIndex = 0;
        messageLine = 0;
        markerX = -100;
        markerY = -100;
        markerVisible = false;
        scoreTimer = 0;
        newHighScore = false;
        enteringName = false;
        nameConfirmed = false;
        soundOn = false;
        vibrationOn = false;
        musicPlaying = false;
        menuOpen = false;
        menuCursor = 0;
        menuTop = 0;
        confirmExit = false;
        exitCursor = 0;
        grounded = true;
        textX = 0;
        textY = 0;
        textLine = 0;
        textPage = 0;
        // Per-character glyph widths for the two fonts
        largeFontWidths = new byte[]{5, 5, 8, 8, 8, 10, 9, 5, 6, 6, 7, 9, 5, 6, 5, 6, 9, 6, 9, 9, 9, 8, 8, 8, 9, 9, 5, 5, 9, 8, 9, 8,
                11, 9, 9, 9, 9, 8, 7, 11, 9, 5, 6, 9, 7, 11, 9, 11, 8, 11, 8, 9, 8, 8, 9, 11, 9, 9, 8, 5, 7, 5, 8, 8, 4,
                8, 8, 8, 5, 5, 8, 7, 8, 8, 9, 4, 8, 9, 6, 6, 6, 6, 6, 6, 4, 6, 6, 9, 6, 6, 6, 6, 6, 6, 4, 4, 6, 6, 8, 9,
                5, 3, 7, 7};
        smallFontWidths = new byte[]{3, 3, 6, 8, 6, 12, 9, 3, 5, 5, 6, 7, 4, 5, 3, 6, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 3, 4, 4, 7, 4, 7,
                9, 6, 6, 6, 6, 6, 6, 6, 6, 3, 6, 6, 5, 9, 6, 6, 6, 7, 6, 6, 7, 6, 6, 9, 6, 7, 6, 4, 6, 4, 6, 9, 4, 6, 6,
                5, 6, 7, 4, 6, 6, 3, 4, 6, 3, 9, 6, 6, 6, 6, 6, 6, 4, 6, 6, 9, 6, 6, 6, 6, 6, 6, 4, 4, 6, 6, 8, 9, 5, 3,
                7, 7};
        textWidth = 0;
        textScroll = 0;
        textTimer = 0;
        loading = false;
        musicPlayer = null;
        currentTrack = 0;
        try
        {
            gameState = gameView;
            renderer = tileMap;
        }
        catch(Exception ex)
        {}
    }

    private void updateRunning()
    {
        // Any exception, including a null objectData, silently ends this tick's update at that
        // point and skips the write-back to objectData.
        try
        {
            spriteFrame = 145;
            boolean onScreen = isInView(cameraX, cameraY);
            if(active)
            {
                tileCode = getTile(playerX, playerY2 + spriteHeight);
                groundState = getTileType(playerX, playerY2 + spriteHeight);
                if(groundState == 0 && (animState == 0 || animState == 1))
                {
                    // levelStep counts from the start of the current level, while objectData[0]
                    // holds a step counted across all levels; levelOffsets converts. With
                    // levelIndex 2 the offset is 15, so objectData[0] of 23 matches levelStep 8.
                    if(levelStep == objectData[0] - levelOffsets[levelIndex] && !isSwinging)
                        animState = 15;
                }
                else
                if(groundState == 1 && animState != 0 && animState != 1 && animState != 16)
                {
                    // Column 8 of the previous row restores animState when stepping back; a
                    // levelStep of 0 here indexes row -1 and throws.
                    if(levelStep == objectData[0] - levelOffsets[levelIndex] - 1 && animState != 15)
                        animState = levelData[levelStep - 1][8];
                }
            }
            if(state == 0)
            {
                if(isTouching(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2]))
                {
                    if(isEnabled())
                    {
                        state = 1;
                        actionId = 2;
                        stateTimer = 0;
                    } else
                    {
                        grounded = false;
                    }

                    // Alternate between two frames while idle
                    spriteFrame += animFrame <= 10 ? 0 : 1;
                    // animFrame runs 0 to 21 and wraps, giving 11 ticks on each frame. It is
                    // static, so every object advancing it in the same tick speeds up the shared
                    // cycle.
                    if(animFrame > 20)
                        animFrame = 0;
                    else
                        animFrame++;

                }
                if(forceAnimate && soundEnabled)
                {
                    spriteFrame += animFrame <= 10 ? 0 : 1;
                    if(animFrame > 20)
                        animFrame = 0;
                    else
                        animFrame++;
                }
            } else
            {
                // The push lasts 80 ticks. For timer 0 to 9 the sprite moves 5 right and 2 up a
                // tick, 50 and 20 in all, and ticks 70 to 79 undo it exactly, so it ends where it
                // started. Timer 4 to 72 uses the sprite two after the base.
                if(stateTimer > 3 && stateTimer < 73)
                    spriteFrame += 2;
                if(stateTimer < 10)
                {
                    posX += 5;
                    posY -= 2;
                } else
                if(stateTimer > 69)
                {
                    posX -= 5;
                    posY += 2;
                }
                // While isSwinging is set or animState is 15, this cancels the increment below,
                // holding the timer between 11 and 68 so the object stays extended.
                if((isSwinging || animState == 15) && stateTimer < 69 && stateTimer > 10)
                    stateTimer--;
                if(++stateTimer == 80)
                    state = 0;
            }
            // Only the top half of the sprite's height is tested, and only before the return leg
            // at tick 69, so the player is not caught while it retracts.
            if(collides(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2] >> 1, playerX - 5, (playerY2 + spriteHeight) - 5, 5, 5, 23) && stateTimer < 69)
            {
                isSwinging = true;
                if((animState == 15 || animState == 24) && state == 1 && levelStep == 23 - levelOffsets[levelIndex])
                {
                    animState = levelData[levelStep][8];
                    levelStep++;
                }
            } else
            {
                isSwinging = false;
                if(levelStep == 24 - levelOffsets[levelIndex])
                    if(groundState == 0 && !bridgeDown && playerX > 20)
                        animState = 15;
                    else
                    if(tileCode == 172 || tileCode == 173)
                        animState = 0;
            }
            // inGateZone is only updated while the object is in view; otherwise it keeps its last
            // value.
            if(onScreen)
                if(collides(136, 95, 50, 120, playerX - 5, (playerY2 + spriteHeight) - 5, 5, 5, 23) && levelStep < 25 - levelOffsets[levelIndex])
                    inGateZone = true;
                else
                    inGateZone = false;
            if(onScreen)
            {
                renderer.addSprite(96, 174, 148, 1, 0);
                renderer.addSprite(posX, posY, spriteFrame, 1, 0);
            }
            // objectData holds the global step at 0, then x, y, state and timer at 1 to 4;
            // updateClimbing draws from slots 1 and 2.
            objectData[4] = stateTimer;
            objectData[3] = state;
            objectData[1] = posX;
            objectData[2] = posY;
        }
        catch(Exception ex) { }
    }

    private boolean isFirstKeyHeld(){
    	return gameState.keyStates[1];
    }

    private void updateJumping()
    {
        try {
            boolean onScreen = isInView(cameraX, cameraY);
            if (active) {
                tileCode = getTile(playerX, playerY2 + spriteHeight);
                groundState = getTileType(playerX, playerY2 + spriteHeight);
                if (groundState == 0 && (animState == 0 || animState == 1)) {
                    if (levelStep == objectData[0] - levelOffsets[levelIndex] && levelStep != 20 - levelOffsets[levelIndex])
                        animState = 15;
                } else if (groundState == 1 && (animState != 0 && animState != 1 && animState != 16)) {
                    if (levelStep == objectData[0] - levelOffsets[levelIndex] - 1 && animState != 15)
                        animState = levelData[levelStep - 1][8];
                }
            }
            // Set first so isTouching uses the bounds of sprite 137.
            spriteFrame = 0 + 137;
            int frame;
            if (state == 0) {
                if (onScreen) {
                    if (isTouching(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2])) {

                        if (isEnabled()) {
                            if (!finished2 && !ropeGrabbed) {
                                state = 1;
                                actionId = 6;
                                stateTimer = 0;
                            }
                        } else {
                            grounded = false;
                        }

                        frame = animFrame <= 10 ? 0 : 1;

                        if (animFrame > 20)
                            animFrame = 0;
                        else
                            animFrame++;
                    } else
                        frame = 0;
                    if (forceAnimate && soundEnabled) {
                        frame = animFrame <= 10 ? 0 : 1;

                        if (animFrame > 20)
                            animFrame = 0;
                        else
                            animFrame++;
                    }
                } else
                    frame = 0;

            } else {
                // Frame 0 or 1 when idle, 2 for timer 2 to 3 and 3 from 4 on, all offset by 137.
                if ((stateTimer >= 2) && (stateTimer < 4)) {
                    frame = 2;
                } else if (stateTimer >= 4) {
                    frame = 3;
                } else {
                    frame = 0;
                }
                // While finished2 is set the timer holds at 11, so the state cannot end at 100
                // until finished2 clears.
                if (finished2 && stateTimer > 10)
                    stateTimer--;
                if (++stateTimer == 100)
                    state = 0;
            }
            frame += 137;
            spriteFrame = frame;
            if (ropeTimer <= -32 && ropeTimer >= -36) {
            }
            if (ropeTimer <= -36 && ropeTimer >= -44) {
            }
            int ropeFrame;
            // Sprite 142 is drawn only while ropeTimer is -44 to -47, otherwise 143, placed 48
            // left of and 96 below posX, posY.
            if (ropeTimer <= -44 && ropeTimer >= -47) {
                ropeFrame = 1;
            } else
                ropeFrame = 2;
            if (onScreen) {
                renderer.addSprite(posX - 48, posY + 96, ropeFrame + 141, 1, 0);
                // The bag position and frame are recorded only while the object is in view.
                bagX = posX;
                bagY = posY;
                bagFrame = spriteFrame;
            }
            // After more than 50 ticks holding on, the player moves 45 right and 72 down onto the
            // next step, taking animState from column 5 of the current row before levelStep
            // advances.
            if (ropeTimer > 50 )
            {
                animState = levelData[levelStep][5];
                playerY2 += 72;
                playerX += 45;
                finished2 = false;
                finished2 = false;
                riding = false;
                ropeTimer = 0;
                levelStep++;
            }
            // After 30 ticks in the zone without grabbing, the player drops 68 and moves 15 left;
            // this fires only on the tick the timer equals -30.
            if (ropeTimer == -30 && animState != 15 && animState != 16) {
                animState = 15;
                playerY2 += 68;
                playerX -= 15;
            }
            // Below -40 the player drifts one left each tick and one down on even ticks; past -44
            // animState switches once to 16 with an extra shift of 8 left and 1 up.
            if (ropeTimer < -40 && (animState == 15 || animState == 16)) {
                playerX--;
                if (ropeTimer * -1 % 2 == 0)
                    playerY2++;
                if (ropeTimer < -44) {
                    if (animState != 16) {
                        playerX -= 8;
                        playerY2--;
                        animState = 16;
                        if (difficulty2 == 2)
                            playMusic(5, 1);
                    }
                    playerX--;
                }
                finished2 = false;
            }
            // Below -50 the rope sequence resets so it can run again.
            if (ropeTimer < -50) {
                finished2 = false;
                riding = false;
                ropeTimer = 0;
            }
            // ropeTimer changes only while the player is inside this rectangle: up each tick once
            // the rope is grabbed, down otherwise. The rope checks above see last tick's value.
            if (collides(35, 40, 69, 88, playerX - 5, (playerY2 + spriteHeight) - 5, 5, 5, 20)) {
                inRopeZone = true;
                if (ropeGrabbed)
                    ropeTimer++;
                else
                    ropeTimer--;
                if (levelStep == 20 - levelOffsets[levelIndex]) {
                    if (state == 1) {
                        ropeGrabbed = true;
                        finished2 = true;
                        riding = true;
                    } else {
                        // Without a press the player still rides while ropeTimer is above -40.
                        if (ropeTimer > -40) {
                            finished2 = true;
                            riding = true;
                        }
                    }
                }
            } else
                inRopeZone = false;
            objectData[4] = stateTimer;
            objectData[3] = state;
        }
        catch(Exception ex) { }
    }

    private boolean isSecondKeyHeld(){
    	return gameState.keyStates[2];
    }

    private void updateSwinging()
    {
        try {
            boolean flag = isInView(cameraX, cameraY);
            spriteFrame = 126;
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            if (groundState == 0 && (animState == 0 || animState == 1)) {
                if ((levelStep == objectData[0] - levelOffsets[levelIndex] || levelStep == 21 - levelOffsets[levelIndex]) && !onLift)
                    animState = 15;
            } else
            if (groundState == 1 && (animState != 0 && animState != 1 && animState != 16)) {
                if (levelStep == objectData[0] - levelOffsets[levelIndex] - 1 && animState != 15)
                    animState = levelData[levelStep - 1][8];
            }
            if (state == 0) {
                if (flag) {
                    if (isTouching(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2])) {
                        if (isEnabled()) {
                            actionId = 4;
                            // The lift does not start while the player rides it inside the window
                            // for the lift's current lane, or while the rope is held.
                            if (onLift && (laneIndex == 1 && playerY2 > 155 && playerY2 < 165 || laneIndex == 0 && playerY2 > 90 && playerY2 < 100 || laneIndex == 2 && playerX > 230 && playerX < 244 && playerY2 > 250 && playerY2 < 266 || ropeGrabbed))
                                canSwing = false;
                            else
                                canSwing = true;
                            if (canSwing)
                                state = 1;
                        } else {
                            grounded = false;
                        }
                        spriteFrame += animFrame > 10 ? 1 : 0;
                        if (animFrame > 20)
                            animFrame = 0;
                        else
                            animFrame++;
                    }
                    if (forceAnimate && soundEnabled) {
                        spriteFrame += animFrame > 10 ? 1 : 0;
                        if (animFrame > 20)
                            animFrame = 0;
                        else
                            animFrame++;
                    }
                }
            } else {
                // The lift moves 5 a tick, toward larger posY when tileStepB is 1 and smaller when
                // it is -1, and stops at lane 0 (posY 120), lane 1 (184) or lane 2 (276), going
                // back to state 0.
                posY += tileStepB * 5;
                if (riding && onLift && !inRopeZone && !liftBlocked)
                    playerY2 += tileStepB * 5;
                // These end clamps run before the lane checks, so any overshoot past 272 lands on
                // 276 and sets lane 2 whatever lane the trip began from.
                if (posY < 120) {
                    posY = 120;
                    tileStepB = 1;
                    laneIndex = 0;
                    state = 0;
                    riding = false;
                }
                if (posY > 272) {
                    posY = 276;
                    tileStepB = -1;
                    laneIndex = 2;
                    state = 0;
                    riding = false;
                }
                if (laneIndex == 1 && tileStepB == 1 && posY >= 272) {
                    posY = 276;
                    tileStepB = -1;
                    laneIndex = 2;
                    state = 0;
                    riding = false;
                } else
                if (laneIndex == 1 && tileStepB == -1 && posY <= 120) {
                    posY = 120;
                    tileStepB = 1;
                    laneIndex = 0;
                    state = 0;
                    riding = false;
                } else
                if (laneIndex == 2 && tileStepB == -1 && posY <= 188) {
                    // Arriving at the middle lane keeps tileStepB, so the next trip carries on in
                    // the same direction; only the end lanes at 120 and 276 reverse it. From 276
                    // moving 5 a tick toward smaller posY, posY reaches 186 after 18 ticks and
                    // snaps to 184.
                    posY = 184;
                    tileStepB = -1;
                    laneIndex = 1;
                    state = 0;
                    riding = false;
                } else
                if (laneIndex == 0 && tileStepB == 1 && posY >= 188) {
                    posY = 184;
                    tileStepB = 1;
                    laneIndex = 1;
                    state = 0;
                    riding = false;
                }
            }
            // The lift's width is cut by 20 for this test, and the test is skipped while animState
            // is 15.
            if (collides(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1] - 20, renderer.spriteData[spriteFrame][2], playerX - 5, (playerY2 + spriteHeight) - 5, 10, 5, 16) && animState != 15) {
                onLift = true;
                // Boarding happens only at global step 16 while the lift is at lane 2 and moving.
                if (state == 1 && levelStep == 16 - levelOffsets[levelIndex] && laneIndex == 2) {
                    riding = true;
                    animState = levelData[levelStep][5];
                    levelStep++;
                    // The movement above ran before riding was set this tick, so this adds the
                    // lift's step once to keep the player level with the lift on the boarding
                    // tick.
                    playerY2 += tileStepB * 5;
                } else
                if (state == 0)
                    if (levelStep == 17 - levelOffsets[levelIndex] && laneIndex == 1 && animState != 1)
                        animState = levelData[levelStep - 1][8];
                    else
                    if (levelStep == 21 - levelOffsets[levelIndex] && animState == 1 && laneIndex == 0) {
                        animState = levelData[levelStep][5];
                        levelStep++;
                    }
            } else {
                onLift = false;
                if (state == 1 && animState != 15 && tileCode == 84)
                    animState = 15;
            }
            if (flag) {
                renderer.addSprite(posX, posY, spriteFrame, 1, 0);
            }
            // While the player touches this 8 by 8 square, cells at x 120, 128, 136 and 144 on row
            // 280 are set to 0 every tick.
            if (collides(168, 272, 8, 8, playerX - 5, (playerY2 + spriteHeight) - 5, 5, 5, 16) && active) {
                for (int i = 120; i < 152; i += 8)
                    setPixel(i, 280, 0);

            }
            // posX is not changed here, so only y is written back.
            objectData[4] = stateTimer;
            objectData[3] = state;
            objectData[2] = posY;
        }
        catch(Exception ex) { }
    }

    private void updateClimbing()
    {
        try
        {
            spriteFrame = 0;
            frameOffset = 0;
            byte height = renderer.spriteData[71][2];
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            spriteFrame = 71;
            // This timer is kept in levelData[5][4] between ticks and written back at the end, not
            // in objectData[4] as the other updates do.
            stateTimer = levelData[5][4];
            // Stepping on one of these tiles while idle starts the cycle at once and sets
            // levelStep to 5 directly, without subtracting levelOffsets.
            if((tileCode == 30 || tileCode == 31 || tileCode == 140 || tileCode == 139 || tileCode == 141) && state == 0 && animState != 16)
            {
                if(levelStep != 5)
                    levelStep = 5;
                state = 1;
                stateTimer = 1;
            }
            if(state == 0)
            {
                if(++stateTimer == 200)
                {
                    state = 1;
                    stateTimer = 5;
                }
            }
            else
            if(state == 1)
            {
                if(--stateTimer == 0)
                {
                    state = 2;
                    stateTimer = 20;
                }
            }
            else
            if(state == 2)
            {
                // The timer falls by one a tick in state 2 and by two in state 3, and state 3
                // always returns to 2 after one tick, since one below a multiple of 8 is never a
                // multiple. From 20, state 3 is reached at 16, 8 and 0; the tick after 0 leaves
                // the timer at -2 and returns to state 0, which then counts up to 200.
                if(--stateTimer % 8 == 0)
                    state = 3;
            }
            else
            if(state == 3)
            {
                if(--stateTimer % 8 != 0)
                {
                    state = 2;
                    // A hit in state 3 while the player stands on one of these tiles between x 160
                    // and 189 knocks the player 10 left and restarts the cycle in state 0.
                    if((tileCode == 30 || tileCode == 31 || tileCode == 140 || tileCode == 139 || tileCode == 141) && playerX > 159 && playerX < 190)
                    {
                        state = 0;
                        stateTimer = 0;
                        playerX -= 10;
                        animState = 16;
                        if(difficulty2 == 2)
                            playMusic(5, 1);
                    }
                }
                // This second decrement also runs on the tick that just switched back to state 2.
                if(--stateTimer <= 0)
                    state = 0;
            }
            else
            if(state == 4)
            {
                if(--stateTimer == 0)
                {
                    state = 5;
                    stateTimer = 5;
                }
            }
            else
            if(state == 5)
            {
                if(--stateTimer == 0)
                {
                    state = 6;
                    stateTimer = 5;
                }
            }
            else
            if(state == 6)
            {
                if(--stateTimer == 0)
                {
                    state = 7;
                    stateTimer = 100;
                }
            }
            else
            if(state == 7 && --stateTimer == 0)
            {
                state = 0;
                levelData[8][3] = 0;
            }
            // Only reached when the state is still 0 after the machine above, for example when
            // animState is 16.
            if((tileCode == 30 || tileCode == 31 || tileCode == 140 || tileCode == 139 || tileCode == 141) && state < 1 && levelStep == 5)
                levelStep++;
            // In states 0 to 3 the base sprite 71 is drawn with an overlay sprite 72 + state,
            // raised by sprite 71's height less 7; later states draw only sprite 72 + state.
            // Position comes from objectData because posX and posY are not updated here.
            if(state <= 3)
            {
                renderer.addSprite(objectData[1], objectData[2], spriteFrame, 1, 0);
                renderer.addSprite(objectData[1] - 10, (objectData[2] - height) + 7, 71 + state + 1, 1, 0);
            } else
            {
                renderer.addSprite(objectData[1], objectData[2], spriteFrame + state + 1, 1, 0);
            }
            levelData[5][4] = stateTimer;
            objectData[3] = state;
        }
        catch(Exception ex) { }
    }
}
