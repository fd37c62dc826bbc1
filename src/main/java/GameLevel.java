import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import org.microemu.MIDletBridge;

public class GameLevel
{
    /**
     * One row per level object, filled by loadLevelData. Column 0 is the object type, which
     * updateEntities dispatches on and which also serves as the object's step number counted
     * across all levels. Columns 1 and 2 hold its position, 3 its state and 4 its timer. Column 5
     * is the animState the player takes on entering that step, 6 and 7 the x and y step sizes
     * updatePlayerMovement applies, 8 the animState used on landing after the step, and 9 and 10 a
     * per-tick shift read by a few types.
     */
    private static short[][] levelData;
    /**
     * Map size in tiles, read from the level resource. Each tile is 8 pixels square, so getTile
     * rejects x at or beyond mapWidth << 3 and y at or beyond mapHeight << 3.
     */
    private static short mapWidth;
    /**
     * Filled by loadMenu as [section][item][line]. The menu screens index it with gameState2 and
     * highlightIndex, while section 9 holds the shared strings; drawMenu, setMessage, render and
     * drawScreen read fixed rows of section 9, so a text resource must keep those row numbers.
     */
    public static String[][][] textTable;
    /**
     * Hover animation counter shared by every object. Whichever update runs while the pointer is
     * over an object advances it, picks the alternate sprite once it passes a threshold (8 or 10,
     * depending on the method) and wraps it near 16 or 20, so several methods may advance it in
     * one frame.
     */
    static byte animFrame;
    private static short mapHeight;
    public static int clickCount;
    public static int hitCount;
    /**
     * Index of the level in play. checkLevelComplete moves it through 0, 1, 2, 6, 5, 4, 3 and then
     * 7, which selects the ending; levelOffsets, unlockedLevels and chapterRanges are all indexed
     * by it.
     */
    private static int levelIndex;
    /**
     * Collision type per tile code, indexed by the low bits of getTile's result rather than by map
     * cell, so setTileType changes the type of every cell that shares a code. The ground checks
     * treat type 1 as floor and type 0 as a gap.
     */
    private static byte[] tileTypes;
    private static GameView gameView;
    public static int keyCode;
    public static int lastKeyCode;
    private static int tickCount;
    /**
     * Frame length in milliseconds: runGameLoop sets 40 while playing (gameState2 13) and 50 on
     * every other screen, then yields until that much time has passed.
     */
    private static int frameDelay;
    public static Random random;
    /**
     * Toggled from two menus and saved by persistData. While inGame is set it lets idle objects
     * keep animating, and with it cleared updateEntities dismisses a level's opening message at
     * once on every level except 0.
     */
    public static boolean soundEnabled;
    static TileMap renderer;
    /**
     * 0 makes playMusic do nothing; 1 loops track 1 during play and stops it at a level's end; 2
     * plays the queued actionId track once and track 5 on each lost life and at each level end.
     * The menus cycle it 0, 1, 2, 0.
     */
    public static int musicMode = 0;
    /**
     * The player's position in map pixels. The ground and zone tests probe the point (playerX,
     * playerY2 + spriteHeight), and resetState sets spriteHeight to 24, so the probe sits 24
     * pixels below playerY2.
     */
    private static int playerX = 0;
    private static int playerY2 = 1;
    /**
     * Overwritten with 24 by resetState; updateLevelEntities uses it as the left inset of the
     * player's box for type 9 and, halved, for the drop hazard of type 14.
     */
    private static int hitboxInsetX = 2;
    private static int spriteHeight = 3;
    /**
     * The player's movement state. updatePlayerMovement reads it to move the player and drawPlayer
     * to pick the sprite; 15 falls until floor is found and then becomes 16, and both 16 and 19
     * cost a life. The object updates switch it as the player reaches each step.
     */
    private static int animState = 6;
    private static int counter = 0;
    public static byte difficulty = 0;
    /**
     * Top-left corner of the camera in map pixels; paint passes spawnX and spawnY to
     * renderer.moveCamera every frame, and updateMovement scrolls them with the pointer.
     */
    private static int spawnX = 90;
    /**
     * x used for the exit confirmation text in drawMenu when clickCount is 0.
     */
    private static int centerX = 120;
    static boolean forceAnimate = false;
    private static int scrollPos = 0;
    private static int selectedItem = -1;
    private static int selectionTimer = 0;
    /**
     * Lane of the type 16 lift: 0 at posY 120, 1 at 184, 2 at 276. tileStepB is its direction, +1
     * moving down and -1 moving up; resetState puts the lift back in lane 1 moving down.
     */
    private static byte laneIndex = 1;
    private static byte tileStepB = 1;
    /**
     * Direction of the next run of the type 18 lift, +1 or -1; updatePlayer2 flips it at the end
     * of each run and resetState sets it back to 1.
     */
    private static byte facingDir = 1;
    /**
     * High-score table in descending order, where playerNames[i] belongs to scores[i]. insertScore
     * edits both arrays in place and persistData stores them as five name and score pairs.
     */
    public static int[] scores = {0, 0, 0, 0, 0};
    public static String[] playerNames = {"JACK", "KATE", "DAVE", "SEAN", "JOHN"};
    /**
     * Index of the letter being edited in a new high-score name; Right and Left in handleNameInput
     * move it within the name and never past its ends.
     */
    private static byte cursorColumn = 0;
    /**
     * First object type of each level, plus an end entry. Types from levelOffsets[levelIndex] up
     * to, but not including, levelOffsets[levelIndex + 1] belong to the current level. Entries 5
     * and 6 are both 36, so level 5's range is empty and updateLevelEntities returns at once
     * there.
     */
    private static short[] levelOffsets = {0, 9, 15, 23, 29, 36, 36, 43};
    /**
     * Soft-key labels chosen by setMessage. paint compares them by reference against textTable
     * entries, so they have to be assigned from those same String objects and not from equal
     * copies.
     */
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
    boolean rightHeld;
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
    /**
     * One flag per levelIndex, 1 when the level can be chosen in the level select; only level 0
     * starts unlocked. persistData writes exactly this many bytes and reads the same count back,
     * so the length must not change between saves.
     */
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
    /**
     * The levelData row of the object being updated. updateEntities assigns the row itself, not a
     * copy, so any write to stateSlots changes levelData directly and persists to the next frame.
     */
    short[] stateSlots;
    /**
     * Working copies of columns 4, 3, 1 and 2 of the current row, loaded by updateEntities before
     * each update. Most updates write state and stateTimer back at the end; only a few also write
     * posX and posY back.
     */
    short stateTimer;
    short state;
    int spriteFrame;
    short posX;
    short posY;
    short frameOffset;
    boolean isHit;
    /**
     * Set by several objects during their sequences; while it is set drawPlayer skips the player
     * sprite, and type 20 also refuses to start.
     */
    boolean playerHidden;
    boolean isJumping;
    boolean isCrouching;
    boolean isBlocked;
    byte blinkFrame;
    int blinkTimer;
    boolean leftPressed;
    boolean rightPressed;
    boolean upPressed;
    boolean downPressed;
    /**
     * Sound queued by an object when it is fired. After all rows are updated, updateEntities plays
     * it as a track number and clears it, but only when musicMode is 2.
     */
    int actionId;
    int animCounter;
    int shakeX;
    int shakeY;
    int shakeTimer;
    /**
     * Pixels the player moves per step: updatePlayerMovement subtracts it from playerX in
     * animState 0 and adds it in 1 and 17.
     */
    int fadeLevel;
    int fadeStep;
    int fadeTimer;
    private boolean isFading;
    boolean isTransitioning;
    /**
     * True while the player stands on the type 16 lift; that update uses it to keep the player
     * from falling and to decide whether a rider moves with the lift.
     */
    boolean onLift;
    /**
     * Set while a lift or carrier moves the player; the type 16 lift moves the player along with
     * it only while this is set.
     */
    boolean riding;
    boolean canSwing;
    short swingAngle;
    short swingSpeed;
    short swingMin;
    short swingMax;
    boolean liftBlocked;
    boolean isSliding;
    /**
     * Counter of the type 20 object: it rises while ropeGrabbed is set and falls otherwise while
     * the feet are in its zone, and its thresholds trigger the crossing, the drop and the lost
     * life.
     */
    int ropeTimer;
    boolean ropeGrabbed;
    boolean inRopeZone;
    /**
     * Position and frame of the type 20 object as last drawn; drawPlayer queues it again after the
     * player on level 2 so it appears in front.
     */
    int bagX;
    int bagY;
    int bagFrame;
    boolean bagDropped;
    /**
     * True while the player's feet touch the top half of the type 23 object.
     */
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
    /**
     * Cleared by an object update when the pointer hovers that object, which makes
     * drawLevelSprites show pointer sprite 5 instead of 4; paint sets it back to true at the end
     * of every frame.
     */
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
    /**
     * The current MMAPI player, or null when none is loaded. stopMusic releases it and playMusic
     * replaces it.
     */
    Player musicPlayer;
    int currentTrack;
    private static int spawnY;
    /**
     * True while a level's opening view runs: updatePlayerMovement is skipped, isTouching always
     * fails and drawPlayer hides the player. resetState sets it, and it clears when the camera
     * path ends or when key slot 14 is pressed in play.
     */
    static boolean inGame = false;
    private static int idleTimer = 0;
    private static int lastEvent = -1;
    private static int eventCount = 0;

    int startAnimState;
    short frameTick;
    int initialPlayerY;
    /**
     * Pointer position in map pixels, moved by the arrow keys in updateMovement. The isTouching
     * tests compare it with object boxes, and drawLevelSprites draws the pointer sprite there.
     */
    public int cursorX;
    int initialPlayerX;
    public int cursorY;
    int initialY;
    int initialX;
    boolean downHeld;
    /**
     * Set by drawScreen on the intro text screens when the text can scroll back up; hasMoreText is
     * set when it can scroll further down. update reads both to allow the Up and Down keys.
     */
    boolean falling = false;
    public byte frameIndex;
    /**
     * Lives left in the current level. loadLevel sets 10, each lost life subtracts one,
     * checkLevelComplete adds livesLeft * 100 plus 1000 as the level bonus, and level 0 starts at
     * the checkpoint only while it is 10.
     */
    byte livesLeft;
    byte endingFrame;
    int streakY;
    int bulletY;
    byte messageTicks;
    boolean levelReady;
    short effectId;
    boolean crumbling;
    /**
     * Set by types 12, 14 and 34. While it is set, active objects in updateLevelEntities hold
     * their timer, and on level 1 the box at (176, 118) starts the crumble of type 13.
     */
    boolean dangerFlag;
    byte slingHits;
    /**
     * Drop hazard of type 14 on level 1: dropTriggered starts it once the feet pass y 290, and
     * dropTimer then counts frames, moving the hazard 5 pixels left per frame both in the
     * collision test and in drawPlayer.
     */
    int dropTimer;
    boolean dropTriggered;
    boolean bonusVisible;
    boolean stepTriggered;
    boolean visible;
    int index;
    int pulseCounter;
    /**
     * bossPhase, depth and columnIndex hold the x, the y and the sprite of the column raised by
     * the type 1 object.
     */
    int bossPhase;
    int depth;
    int columnIndex;
    int lives;
    boolean climbing;
    boolean carried;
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
    byte rank;
    boolean cacheDirty;
  public static int gameState2;
  public static int lineY;
  public static byte highlightIndex = 0;
  public static byte scoreRank = -1;
  int frameCount;
  boolean selectHeld;
  boolean pauseHeld;
  int maxCursor;
  int timer;
  boolean upHeld;
  boolean leftHeld;
  boolean actionHeld;
  int cursorIndex;
  int menuIndex = 0;
  boolean isHolding = false;
  boolean hasMoreText = false;
  boolean moving;
  byte highestLevel;
  public byte exitState;
  byte chapter;
  byte direction;
  int stepCount;
  int tick;
  short[][] chapterRanges;
  boolean levelLoaded;
  byte mode;
  boolean enabled;
  int itemIndex;
  int delay;
  int jumpOffset;
  boolean solid;
  boolean jumping;
  int speed;
  int score;
  int bonus;
  byte[] saveData;
  int listScroll;
  int leftBound;
  int bottomBound;
  boolean initialized;

   
    private final static int ST_NORMAL = 0;

 
    private final static int ANIM_NORMAL = 6;

    private final static int ANIM_DEAD = 15;
    private final static int ANIM_DEAD2 = 16;

    boolean menuActive;
    short[][] hitboxes;
    boolean redrawNeeded;
    byte[] levelUnlocked;
    boolean fading;
    boolean effectActive;
    private boolean drawLocked;
    boolean dropping;
    short timerValue;
    boolean shaking;
    int drawOffsetY;
    boolean inTriggerZone;
    byte nameBlinkCounter;
    byte recordCount;
    boolean loaded;
    byte crumbleTimer;
    boolean onClimbZone;
    boolean climbLock;
    short prevPosX;
    short prevPosY;
    short prevSprite;
    boolean isStuck;
    boolean stepShifted;
    boolean bouncing;
    byte checkpointState;
    boolean trueStatus;
    public static int globalCounter;
    private static int restTime = 90;
    int hitOffsetX;
    int hitOffsetY;
    int deltaY;
    public byte menuState;
    boolean levelActive;
    byte[] frameSeq;
    public byte cursor;
    byte phase;
    byte subPhase;
    boolean showMessage;
    boolean completed;
    int stepDelay;
    int distance;
    boolean hasBonus;
    short lastX;
    short lastY;
    boolean started;
    boolean stopped;
    byte sequenceTick;
    byte stepIndex;
    int armX;
    boolean switchPulled;
    boolean frozen;
    boolean locked;
    boolean blinkActive;
    int lastKey;
    byte keyState;
    byte queued;
    boolean messageClosed;
    byte markerType;
    byte[] buffer;
    boolean ready;

    public static byte difficultyLevel = 0;
    int deltaX;
    int soundId;
    int markerDirection;
    int bounceCount;
    int delayTicks;
    boolean hasLanded;
    byte bobTimer;
    boolean followingPath;
    byte moveCounter;
   private static int levelTimer = 0;
   private static int scrollMargin = 120;
   short[][] cutscenePath;
   public int cameraOffset = 0;
   public int acceleration;
   boolean paused;
   boolean hidden;
   boolean onPad;
   byte padTicks;
   boolean isArmed;
   boolean exitBlocked;
   public int clipRight;
   public int clipTop;
   int cycleTimer;
   byte animStep;
   boolean bonusStarted;
   byte pathStep;
   byte pathTicks;
   boolean actionUsed;
    public byte gravity;
    byte monsterState;
    public byte bulletTimer;
    int streakMaxLength;
    int streakLength;
    int baseColor;
    int streakStepX;
    int dirY;
    int streakX;
    int bulletX;
    byte monsterMoveTimer;
    boolean scrollActive;
    boolean keyReleased;
    byte contactState;
    boolean contacted;
    boolean counterHidden;
    int fireTimer;
    boolean isExpired;
    byte[] data;
    private static int limitY = 90;
    int heroTop;
    int step;
    int value;
    boolean isSoundPlaying;

    public GameLevel(GameView gameView, TileMap tileMap)
    {
        levelLimit = 2048;
        levelScore = 0;
        fadeLevel = 10;
        gravity = 8;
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
        streakMaxLength = 8;
        jumpCounter = 0;
        baseColor = 100;
        stageNumber = 1;
        deathCount = 0;
        itemCount = 0;
        keyCount = 0;
        coinCount = 0;
        timeBonus = 0;
        chapterRanges = new short[][]{{51, 90}, {90, 121}, {121, 145}, {145, 183}, {183, 228}, {228, 255}, {255, 290}};
        isFalling = false;
        fallFrame = 0;
        isLanding = false;
        stateSlots = null;
        stateTimer = 0;
        state = 0;
        spriteFrame = 0;
        posX = 0;
        posY = 0;
        frameOffset = 0;
        isHit = false;
        playerHidden = false;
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
        animationTable = new byte[][]{{-2, 0, 42, 1}, {-1, -2, 8, 1}, {0, -1, 15, 1}, {0, 0, 0, 0}};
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
            GameLevel.gameView = gameView;
            renderer = tileMap;
        }
        catch(Exception ex)
        {}
    }

    private void updateRunning()
    {
        // Any exception, including a null stateSlots, silently ends this tick's update at that
        // point and skips the write-back to stateSlots.
        try
        {
            spriteFrame = 145;
            boolean onScreen = isInView(cursorX, cursorY);
            if(active)
            {
                tileCode = getTile(playerX, playerY2 + spriteHeight);
                groundState = getTileType(playerX, playerY2 + spriteHeight);
                if(groundState == 0 && (animState == 0 || animState == 1))
                {
                    // levelStep counts from the start of the current level, while stateSlots[0]
                    // holds a step counted across all levels; levelOffsets converts. With
                    // levelIndex 2 the offset is 15, so stateSlots[0] of 23 matches levelStep 8.
                    if(levelStep == stateSlots[0] - levelOffsets[levelIndex] && !isSwinging)
                        animState = 15;
                }
                else
                if(groundState == 1 && animState != 0 && animState != 1 && animState != 16)
                {
                    if(levelStep == stateSlots[0] - levelOffsets[levelIndex] - 1 && animState != 15)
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
                    if(animFrame > 20)
                        animFrame = 0;
                    else
                        animFrame++;

                }
                if(inGame && soundEnabled)
                {
                    spriteFrame += animFrame <= 10 ? 0 : 1;
                    if(animFrame > 20)
                        animFrame = 0;
                    else
                        animFrame++;
                }
            } else
            {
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
                if((isSwinging || animState == 15) && stateTimer < 69 && stateTimer > 10)
                    stateTimer--;
                if(++stateTimer == 80)
                    state = 0;
            }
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
            // stateSlots holds the global step at 0, then x, y, state and timer at 1 to 4;
            // updateClimbing draws from slots 1 and 2.
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
            stateSlots[1] = posX;
            stateSlots[2] = posY;
        }
        catch(Exception ex) { }
    }

    private boolean isUpHeld(){
    	return gameView.keyStates[Canvas.UP];
    }

    private void updateJumping()
    {
        try {
            boolean onScreen = isInView(cursorX, cursorY);
            if (active) {
                tileCode = getTile(playerX, playerY2 + spriteHeight);
                groundState = getTileType(playerX, playerY2 + spriteHeight);
                if (groundState == 0 && (animState == 0 || animState == 1)) {
                    if (levelStep == stateSlots[0] - levelOffsets[levelIndex] && levelStep != 20 - levelOffsets[levelIndex])
                        animState = 15;
                } else if (groundState == 1 && (animState != 0 && animState != 1 && animState != 16)) {
                    if (levelStep == stateSlots[0] - levelOffsets[levelIndex] - 1 && animState != 15)
                        animState = levelData[levelStep - 1][8];
                }
            }
            spriteFrame = 137;
            int frame;
            if (state == 0) {
                if (onScreen) {
                    if (isTouching(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2])) {

                        if (isEnabled()) {
                            if (!playerHidden && !ropeGrabbed) {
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
                    if (inGame && soundEnabled) {
                        frame = animFrame <= 10 ? 0 : 1;

                        if (animFrame > 20)
                            animFrame = 0;
                        else
                            animFrame++;
                    }
                } else
                    frame = 0;

            } else {
                if ((stateTimer >= 2) && (stateTimer < 4)) {
                    frame = 2;
                } else if (stateTimer >= 4) {
                    frame = 3;
                } else {
                    frame = 0;
                }
                // While playerHidden is set the timer holds at 11, so the state cannot end at 100
                // until playerHidden clears.
                if (playerHidden && stateTimer > 10)
                    stateTimer--;
                if (++stateTimer == 100)
                    state = 0;
            }
            frame += 137;
            spriteFrame = frame;
            int ropeFrame;
            if (ropeTimer <= -44 && ropeTimer >= -47) {
                ropeFrame = 1;
            } else
                ropeFrame = 2;
            if (onScreen) {
                renderer.addSprite(posX - 48, posY + 96, ropeFrame + 141, 1, 0);
                bagX = posX;
                bagY = posY;
                bagFrame = spriteFrame;
            }
            if (ropeTimer > 50 )
            {
                animState = levelData[levelStep][5];
                playerY2 += 72;
                playerX += 45;
                playerHidden = false;
                riding = false;
                ropeTimer = 0;
                levelStep++;
            }
            if (ropeTimer == -30 && animState != 15 && animState != 16) {
                animState = 15;
                playerY2 += 68;
                playerX -= 15;
            }
            if (ropeTimer < -40 && (animState == 15 || animState == 16)) {
                playerX--;
                if (ropeTimer * -1 % 2 == 0)
                    playerY2++;
                if (ropeTimer < -44) {
                    if (animState != 16) {
                        playerX -= 8;
                        playerY2--;
                        animState = 16;
                        if (musicMode == 2)
                            playMusic(5, 1);
                    }
                    playerX--;
                }
                playerHidden = false;
            }
            if (ropeTimer < -50) {
                playerHidden = false;
                riding = false;
                ropeTimer = 0;
            }
            if (collides(35, 40, 69, 88, playerX - 5, (playerY2 + spriteHeight) - 5, 5, 5, 20)) {
                inRopeZone = true;
                if (ropeGrabbed)
                    ropeTimer++;
                else
                    ropeTimer--;
                if (levelStep == 20 - levelOffsets[levelIndex]) {
                    if (state == 1) {
                        ropeGrabbed = true;
                        playerHidden = true;
                        riding = true;
                    } else {
                        if (ropeTimer > -40) {
                            playerHidden = true;
                            riding = true;
                        }
                    }
                }
            } else
                inRopeZone = false;
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        }
        catch(Exception ex) { }
    }

    private boolean isLeftHeld(){
    	return gameView.keyStates[Canvas.LEFT];
    }

    private void updateSwinging()
    {
        try {
            boolean flag = isInView(cursorX, cursorY);
            spriteFrame = 126;
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            if (groundState == 0 && (animState == 0 || animState == 1)) {
                if ((levelStep == stateSlots[0] - levelOffsets[levelIndex] || levelStep == 21 - levelOffsets[levelIndex]) && !onLift)
                    animState = 15;
            } else
            if (groundState == 1 && (animState != 0 && animState != 1 && animState != 16)) {
                // The levelStep > 0 test keeps the row index levelStep - 1 from being -1 on level 2.
                if (levelStep == stateSlots[0] - levelOffsets[levelIndex] - 1 && levelStep > 0 && animState != 15)
                    animState = levelData[levelStep - 1][8];
            }
            if (state == 0) {
                if (flag) {
                    if (isTouching(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2])) {
                        if (isEnabled()) {
                            actionId = 4;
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
                    if (inGame && soundEnabled) {
                        spriteFrame += animFrame > 10 ? 1 : 0;
                        if (animFrame > 20)
                            animFrame = 0;
                        else
                            animFrame++;
                    }
                }
            } else {
                posY += tileStepB * 5;
                if (riding && onLift && !inRopeZone && !liftBlocked)
                    playerY2 += tileStepB * 5;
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
            if (collides(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1] - 20, renderer.spriteData[spriteFrame][2], playerX - 5, (playerY2 + spriteHeight) - 5, 10, 5, 16) && animState != 15) {
                onLift = true;
                if (state == 1 && levelStep == 16 - levelOffsets[levelIndex] && laneIndex == 2) {
                    riding = true;
                    animState = levelData[levelStep][5];
                    levelStep++;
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
            if (collides(168, 272, 8, 8, playerX - 5, (playerY2 + spriteHeight) - 5, 5, 5, 16) && active) {
                for (int i = 120; i < 152; i += 8)
                    setTileType(i, 280, 0);

            }
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
            stateSlots[2] = posY;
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
            // in stateSlots[4] as the other updates do.
            stateTimer = levelData[5][4];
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
                if(--stateTimer % 8 == 0)
                    state = 3;
            }
            else
            if(state == 3)
            {
                if(--stateTimer % 8 != 0)
                {
                    state = 2;
                    if((tileCode == 30 || tileCode == 31 || tileCode == 140 || tileCode == 139 || tileCode == 141) && playerX > 159 && playerX < 190)
                    {
                        state = 0;
                        stateTimer = 0;
                        playerX -= 10;
                        animState = 16;
                        if(musicMode == 2)
                            playMusic(5, 1);
                    }
                }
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
            if((tileCode == 30 || tileCode == 31 || tileCode == 140 || tileCode == 139 || tileCode == 141) && state < 1 && levelStep == 5)
                levelStep++;
            // In states 0 to 3 the base sprite 71 is drawn with an overlay sprite 72 + state,
            // raised by sprite 71's height less 7; later states draw only sprite 72 + state.
            // Position comes from stateSlots because posX and posY are not updated here.
            if(state <= 3)
            {
                renderer.addSprite(stateSlots[1], stateSlots[2], spriteFrame, 1, 0);
                renderer.addSprite(stateSlots[1] - 10, (stateSlots[2] - height) + 7, 71 + state + 1, 1, 0);
            } else
            {
                renderer.addSprite(stateSlots[1], stateSlots[2], spriteFrame + state + 1, 1, 0);
            }
            levelData[5][4] = stateTimer;
            stateSlots[3] = state;
        }
        catch(Exception ex) { }
    }

    // Updates and draws the jumper object and its launch animation
    private void updateJumper() {
        try {
            boolean b = isInView(cursorX, cursorY);
            this.spriteFrame = 164;
            this.index = 169;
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
                n = this.fallDistance / 10 % 4;
            } else {
                if (this.playerInZone && this.fallDistance > 40) {
                    this.fallDistance--;
                }
                if (this.fallDistance < 40) {
                    this.index = this.index + 1 + this.fallDistance / 10;
                    n = 0;
                } else if (this.fallDistance >= 40 && this.fallDistance < 99) {
                    this.index += 4;
                    n = 0;
                } else {
                    this.index += 4;
                    this.launched = false;
                    n = 0;
                }
            }
            if (collides(285, 308, 40, 20, this.playerX - 5, this.playerY2 + this.spriteHeight - 5, 5, 5, 26)) {
                this.playerInZone = true;
                if (!this.launched && GameLevel.animState != 16) {
                    GameLevel.animState = 16;
                    if (GameLevel.musicMode == 2) {
                        playMusic(5, 1);
                    }
                }
                if (this.levelStep == 26 - GameLevel.levelOffsets[GameLevel.levelIndex]) {
                    GameLevel.animState = GameLevel.levelData[this.levelStep][8];
                    ++this.levelStep;
                }
            } else {
                this.playerInZone = false;
            }
            this.stateSlots[4] = this.stateTimer;
            this.stateSlots[3] = this.state;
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
                this.lives += 2;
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
            final boolean b = this.isInView(this.cursorX, this.cursorY);
            final boolean b2 = this.collides(this.posX - this.renderer.spriteData[this.spriteFrame][3] - 10, this.posY - this.renderer.spriteData[this.spriteFrame][4] - 5, 10, 10, this.playerX - 5, this.playerY2 + this.spriteHeight - 5, 5, 5, 27) && this.state == 0;
            if (this.state == 0) {
                if (this.isTouching(this.posX - this.renderer.spriteData[this.spriteFrame][3], this.posY - this.renderer.spriteData[this.spriteFrame][4], this.renderer.spriteData[this.spriteFrame][1], this.renderer.spriteData[this.spriteFrame][2])) {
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
                    this.playerX += 3;
                    this.playerY2 -= 6;
                }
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
            if (this.collides(this.posX - this.renderer.spriteData[this.spriteFrame][3], this.posY - this.renderer.spriteData[this.spriteFrame][4], this.renderer.spriteData[this.spriteFrame][1], this.renderer.spriteData[this.spriteFrame][2] >> 1, this.playerX - 5, this.playerY2 + this.spriteHeight - 5, 5, 5, 27)
                    && GameLevel.animState != 15) {
                this.playerOnSwooper = true;
                if (this.swooping && this.levelStep == 27 - GameLevel.levelOffsets[GameLevel.levelIndex] && GameLevel.animState != 3) {
                    this.cycleIndex = 0;
                    GameLevel.animState = GameLevel.levelData[this.levelStep][8];
                    this.levelStep++;
                    this.carried = true;
                }
            } else {
                this.playerOnSwooper = false;
                if (this.playerY2 > 250 && this.playerX > 420 && GameLevel.animState != 16) {
                    if (this.tileCode != 222 && this.tileCode != 223) {
                        GameLevel.animState = 15;
                    } else {
                        GameLevel.animState = 16;
                        if (GameLevel.musicMode == 2) {
                            playMusic(5, 1);
                        }
                    }
                }
            }
            if (this.levelStep == 28 - GameLevel.levelOffsets[GameLevel.levelIndex]) {
                if (GameLevel.animState == 3 && this.groundState == 1) {
                    GameLevel.animState = GameLevel.levelData[this.levelStep][5];
                    this.carried = false;
                } else if (GameLevel.animState == 1 && this.groundState == 0) {
                    GameLevel.animState = 15;
                }
                if (this.onClimbZone) {
                    this.actionId = 4;
                    GameLevel.animState = GameLevel.levelData[this.levelStep][8];
                    GameLevel.levelData[this.levelStep - 1][6] = -2;
                    GameLevel.levelData[this.levelStep - 1][7] = 5;
                }
            }
            if (this.landingReached) {
                if (this.tileCode == 0) {
                    GameLevel.animState = 16;
                    if (GameLevel.musicMode == 2) {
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
            this.contacted = false;
            this.reversed = false;
            this.doorOpen = false;
            this.blastRadius = 0;
            this.finished = false;
            this.endSequence = false;
            this.facingLeft = false;
            this.contactState = 0;
            this.coins = 0;
            this.displayValue = 0;
            this.baseY = 230;
            this.blinkCounter = 0;
            this.draining = false;
            // The progress counter advances five times per reset, once per chunk of work between
            // drawFrame calls.
            GameView.spinCounter++;
            this.drawFrame();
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
            this.showMessage = false;
            this.messageTicks = 0;
            GameView.spinCounter++;
            this.drawFrame();
            this.pathStep = 0;
            this.pathTicks = 0;
            this.followingPath = false;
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
            this.playerHidden = false;
            this.crumbling = false;
            this.dangerFlag = false;
            this.slingHits = 0;
            GameLevel.laneIndex = 1;
            GameLevel.tileStepB = 1;
            this.climbing = false;
            this.carried = false;
            this.levelStep = 0;
            GameView.spinCounter++;
            this.drawFrame();
            // Only level 0 with livesLeft 10 starts at the checkpoint, with all four directions
            // blocked.
            if (GameLevel.levelIndex == 0 && this.livesLeft == 10) {
                this.atCheckpoint = true;
                this.blockedLeft = true;
                this.blockedUp = true;
                this.blockedDown = true;
                this.blockedRight = true;
                this.blinking = false;
                this.showMessage = true;
            } else {
                this.blockedLeft = false;
                this.blockedUp = false;
                this.blockedDown = false;
                this.blockedRight = false;
                this.atCheckpoint = false;
                this.showMessage = true;
                this.blinking = false;
            }
            GameLevel.inGame = true;
            this.loadLevelData(this.renderer.loadedLevel);
            GameLevel.spawnX = this.initialX;
            GameLevel.spawnY = this.initialY;
            GameLevel.playerX = this.initialPlayerX;
            GameLevel.playerY2 = this.initialPlayerY;
            GameLevel.animState = this.startAnimState;
            this.spriteHeight = 24;
            this.hitboxInsetX = 24;
            this.cursorX = GameLevel.spawnX + 120;
            this.cursorY = GameLevel.spawnY + 160 - 25;
            GameView.spinCounter++;
            this.drawFrame();
            int n = 0;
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
                GameLevel.tileTypes = this.loadResource("/alt" + this.renderer.loadedLevel, n);
            } catch (Exception ex2) {
            }
            GameView.spinCounter++;
            this.drawFrame();
            if (this.atCheckpoint || GameLevel.inGame) {
                this.setMessage(4);
            }
            this.renderer.cameraX = 0;
            this.renderer.cameraY = 0;
            this.renderer.setPosition(0, 0);
            if (GameLevel.musicMode == 1) {
                playMusic(1, -1);
            }
            GameView.unsupportedFlag = false;
        } catch (Exception ex) {
        }
    }

    private boolean isRightHeld() {
        return GameLevel.gameView.keyStates[Canvas.RIGHT];
    }

    // Updates and draws the chimney; once active, falling below its top while at step 2 kills the player
    private void updateChimneyDrop() {
        try {
            this.spriteFrame = 51;
            this.effectId = 0;
            if (this.state == 0) { //inactive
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
                this.columnIndex = this.frameTick % 2 + 58;
            }
            this.renderer.addSprite(this.stateSlots[1], this.stateSlots[2], this.spriteFrame, 1, 0);
            if (this.state != 0) {
                this.renderer.addSprite(this.bossPhase, this.depth, this.columnIndex, 1, 0);
                if (GameLevel.playerY2 > this.depth && this.levelStep == 2 && GameLevel.animState == 0) {
                    GameLevel.animState = 16;
                    if (GameLevel.musicMode == 2) {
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

  private void update() {
    try {
      upHeld = isUpHeld();
      downHeld = isDownHeld();
      rightHeld = isRightHeld();
      leftHeld = isLeftHeld();

      // Check if in menu or options state
      boolean inMenu = gameState2 == 1 || gameState2 == 2 || gameState2 == 3 ||
          gameState2 == 8 || gameState2 == 0 || gameState2 == 4;
      
      // Get key states
      actionHeld = isEnabled();
      selectHeld = gameView.keyStates[13];
      pauseHeld = gameView.keyStates[14];

      // Move the text cursor on screens 17 and 18
      if (gameState2 == 17 || gameState2 == 18) {
        if (upHeld && falling) {
          if (cursorIndex > 0) cursorIndex--;
          resetInputFlags();
        }
        if (downHeld && hasMoreText) {
          if (cursorIndex < maxCursor) cursorIndex++;
          resetInputFlags();
        }
      }

      // Menu navigation
      if (upHeld && inMenu) {
        highlightIndex = (byte)(highlightIndex > 0 ? highlightIndex - 1 : textTable[gameState2].length - 1);
        resetInputFlags();
      } else if (downHeld && inMenu) {
        highlightIndex = (byte)(highlightIndex < textTable[gameState2].length - 1 ? highlightIndex + 1 : 0);
        resetInputFlags();
      }

      // Select/action key handling
      if (actionHeld || selectHeld) {
        resetInputFlags();
        
        if (gameState2 == 14) {
          gameState2 = 0;
          hitCount = 0;
          renderer.unloadImage(3);
          renderer.unloadImage(2);
          setMessage(1);
          stopMusic();
        } else if (gameState2 == 0) {
          switch (highlightIndex) {
            case 0:
              gameState2 = 2;
              highlightIndex = 0;
              clearMessage();
              setMessage(8);
              break;
            case 1:
              listScroll = 0;
              gameState2 = 6;
              setMessage(5);
              break;
            case 2:
              gameState2 = 11;
              setMessage(5);
              break;
            case 3:
              highlightIndex = 0;
              gameState2 = 3;
              setMessage(8);
              break;
            case 4:
              listScroll = 0;
              gameState2 = 5;
              setMessage(5);
              break;
            case 5:
              listScroll = 0;
              gameState2 = 7;
              setMessage(5);
              break;
            case 6:
              highlightIndex = 1;
              gameState2 = 8;
              clickCount = 0;
              setMessage(1);
              break;
          }
        } else if (gameState2 == 1) {
          switch (highlightIndex) {
            case 0:
              gameState2 = 13;
              if (inGame) {
                setMessage(4);
              } else {
                setMessage(6);
              }
              // Leaving this menu un-pauses the MIDlet. Music restarts only when musicMode is 1.
              GameView.midlet.paused = false;
              if (musicMode == 1) {
                playMusic(1, -1);
              }
              break;
            case 1:
              actionId = 0;
              musicMode++;
              if (musicMode > 2) musicMode = 0;
              break;
            case 2:
              soundEnabled = !soundEnabled;
              break;
            case 3:
              highlightIndex = 1;
              gameState2 = 8;
              clickCount = 1;
              setMessage(1);
              break;
          }
        } else if (gameState2 == 2) {
          // Level select: menu entries 3..6 map to levels in swapped order
          if (highlightIndex == 3) {
            levelIndex = 6;
          } else if (highlightIndex == 6) {
            levelIndex = 3;
          } else if (highlightIndex == 4) {
            levelIndex = 5;
          } else if (highlightIndex == 5) {
            levelIndex = 4;
          } else {
            levelIndex = highlightIndex;
          }
          
          if (unlockedLevels[levelIndex] == 0) {
            return;
          }
          reset();
          if (levelIndex == 0) {
            clearMessage();
            renderer.cameraX = 0;
            renderer.cameraY = 0;
            gameState2 = 16;
            render();
            drawFrame();
            renderer.loadSprites(45, 51);
            cursorIndex = 0;
            maxCursor = 13;
            falling = false;
            hasMoreText = false;
            gameState2 = 17;
            setMessage(10);
          } else {
            clearMessage();
            gameState2 = 16;
            render();
            drawFrame();
            loadLevel();
          }
        } else if (gameState2 == 11) {
          gameState2 = 11;
          setMessage(5);
          score = 0;
          bonus = 0;
          scoreRank = -1;
        } else if (gameState2 == 17) {
          clearMessage();
          setMessage(10);
          frameTick = 0;
          cursorIndex = 0;
          maxCursor = 14;
          falling = false;
          hasMoreText = false;
          gameState2 = 18;
        } else if (gameState2 == 18) {
          clearMessage();
          setMessage(10);
          frameTick = 0;
          gameState2 = 19;
        } else if (gameState2 == 19) {
          clearMessage();
          setMessage(1);
          frameTick = 0;
          gameState2 = 20;
        } else if (gameState2 == 20) {
          clearMessage();
          gameState2 = 16;
          render();
          drawFrame();
          loadLevel();
        } else if (gameState2 == 8) {
          // Confirmation screen; clickCount tells which action is confirmed
          if (highlightIndex == 0) {
            switch (clickCount) {
              case 0:
                GameView.exitFlag = 1;
                exitState = 1;
                break;
              case 1:
                clearMessage();
                gameState2 = 23;
                stopMusic();
                render();
                drawFrame();
                for (int id = chapterRanges[chapter][0]; id < chapterRanges[chapter][1]; id++) {
                  renderer.unloadSprite(id);
                }
                if (chapter == 0) {
                  for (int id = 45; id < chapterRanges[chapter][0]; id++) {
                    renderer.unloadSprite(id);
                  }
                }
                renderer.loadImage(4);
                insertScore(score);
                if (scoreRank == -1) {
                  gameState2 = 0;
                  highlightIndex = 0;
                  setMessage(1);
                  break;
                }
                cursorColumn = 0;
                gameState2 = 11;
                setMessage(3);
                break;
              case 2:
                gameState2 = 11;
                highlightIndex = 0;
                initTables();
                persistData((byte) 1);
                clearMessage();
                setMessage(5);
                break;
              case 3:
                gameState2 = 14;
                clearMessage();
                setMessage(2);
                musicMode = 1;
                playMusic(0, 1);
                break;
            }
          } else if (highlightIndex == 1) {
            switch (clickCount) {
              case 0:
                gameState2 = 0;
                highlightIndex = 0;
                setMessage(1);
                break;
              case 1:
                gameState2 = 1;
                highlightIndex = 0;
                setMessage(1);
                break;
              case 2:
                gameState2 = 3;
                highlightIndex = 1;
                setMessage(8);
                break;
              case 3:
                gameState2 = 14;
                highlightIndex = 0;
                clearMessage();
                setMessage(2);
                musicMode = 0;
                break;
            }
          }
        } else if (gameState2 == 15) {
          clearMessage();
          gameState2 = 23;
          stopMusic();
          render();
          drawFrame();
          resetState();
          renderer.setPosition(spawnX, spawnY);
          if (atCheckpoint || inGame) {
            setMessage(4);
          }
          gameState2 = 13;
        } else if (gameState2 == 21) {
          gameState2 = 2;
          clearMessage();
          setMessage(8);
        } else if (gameState2 == 3) {
          if (highlightIndex == 0) {
            musicMode++;
            if (musicMode > 2) musicMode = 0;
          } else if (highlightIndex == 1) {
            soundEnabled = !soundEnabled;
          } else if (highlightIndex == 2) {
            isHolding = true;
            gameState2 = 4;
            highlightIndex = (byte) menuIndex;
          } else {
            gameState2 = 8;
            clickCount = 2;
            setMessage(1);
            highlightIndex = 1;
          }
        } else if (gameState2 == 4) {
          if (menuIndex != highlightIndex) {
            menuIndex = highlightIndex;
            loadMenu();
          }
          persistData((byte) 1);
          if (isHolding) {
            gameState2 = 0;
            highlightIndex = 0;
            setMessage(1);
          } else {
            gameState2 = 8;
            clickCount = 3;
            highlightIndex = 0;
            clearMessage();
            setMessage(1);
          }
        } else if (gameState2 == 22) {
          clearMessage();
          gameState2 = 16;
          render();
          drawFrame();
          loadLevel();
        } else if (gameState2 == 24) {
          insertScore(score);
          if (scoreRank == -1) {
            clearMessage();
            gameState2 = 23;
            render();
            drawFrame();
            for (int id = 290; id < 293; id++) {
              renderer.unloadSprite(id);
            }
            renderer.unloadImage(5);
            gameState2 = 0;
            highlightIndex = 0;
            setMessage(1);
          } else {
            clearMessage();
            gameState2 = 23;
            render();
            drawFrame();
            cursorColumn = 0;
            for (int id = 290; id < 293; id++) {
              renderer.unloadSprite(id);
            }
            renderer.unloadImage(5);
            gameState2 = 11;
            setMessage(3);
          }
          persistData((byte) 1);
        }
      } else if (pauseHeld && (gameState2 == 17 || gameState2 == 18 || gameState2 == 19)) {
        // Skip the remaining text screens and start the level
        clearMessage();
        pauseHeld = false;
        gameState2 = 16;
        render();
        drawFrame();
        loadLevel();
      }

      // Back to the main menu
      if (pauseHeld) {
        if (gameState2 != 24 && gameState2 != 14 && gameState2 != 8 && gameState2 != 1
            && gameState2 != 15 && gameState2 != 22 && 
            (gameState2 != 4 || (gameState2 == 4 && isHolding)) &&
            (gameState2 != 11 || scoreRank == -1)
            && gameState2 != 16 && gameState2 != 20 && gameState2 != 23 
            && gameState2 != 0) {
          gameState2 = 0;
          highlightIndex = 0;
          setMessage(1);
          listScroll = 0;
          leftBound = 0;
        }
      }
    } catch (Exception e) {
    }
  }

  private void loadLevel() {
    try {
      GameView.spinCounter++;
      drawFrame();
      levelLoaded = true;
      if (highestLevel < levelIndex) {
        highestLevel = (byte) levelIndex;
      }
      bonus = 0;
      GameView.spinCounter++;
      drawFrame();
      cutscenePath = null;
      stateSlots = null;
      levelData = null;
      renderer.tiles = null;
      renderer.tileIndexData = null;
      tileTypes = null;
      System.gc();
      renderer.unloadImage(4);
      for (int id = chapterRanges[chapter][0]; id < chapterRanges[chapter][1]; id++) {
        renderer.unloadSprite(id);
        GameView.spinCounter++;
        drawFrame();
      }
      for (int id = 28; id < 45; id++) {
        renderer.unloadSprite(id);
        GameView.spinCounter++;
        drawFrame();
      }
      if (levelIndex == 2) {
        for (int id = 6; id < 12; id++) {
          renderer.loadImage(id);
          GameView.spinCounter++;
          drawFrame();
        }
      }
      if (levelIndex == 0) {
        renderer.loadSprites(28, 31);
      }
      if (levelIndex == 0 || levelIndex == 1) {
        renderer.loadSprites(32, 45);
      }
      if (levelIndex == 1 || levelIndex == 6) {
        renderer.loadSprites(31, 32);
      }
      renderer.loadSprites(chapterRanges[levelIndex][0],
          chapterRanges[levelIndex][1]);
      chapter = (byte) levelIndex;
    } catch (Exception e) {
    }
    renderer.loadedLevel = levelIndex;
    GameView.spinCounter++;
    drawFrame();
    loadLevel(renderer.loadedLevel);
    livesLeft = 10;
    inGame = true;
    while (!gameView.isShown()) {
    }
    resetState();
    renderer.setPosition(spawnX, spawnY);
    gameState2 = 13;
    if (atCheckpoint || inGame) {
      setMessage(4);
    }
    levelLoaded = true;
  }

  private boolean isDownHeld() {
    return gameView.keyStates[Canvas.DOWN];
  }

  private void setTileType(int x, int y, int value) {
    int offset = getTile(x, y);
    try {
      tileTypes[offset & 0x7FFF] = (byte) value;
    } catch (Exception e) {
    }
  }

  private void drawScrollList(String[] items, int count, int left, int top, int right) {
    try {
      int length = items.length;
      if (length < count) {
        count = length;
      }
      boolean up = isUpHeld();
      boolean down = isDownHeld();
      for (int j = 0; j < textTable[0][highlightIndex].length; j++) {
        drawText(textTable[0][highlightIndex][j], 120, j * 10 + 65, 1, 17, 1);
      }
      int i = listScroll / 15;
      int stringIndex = 0;
      for (int iterCount = 0; i < length; i++) {
        String str = items[i];
        iterCount++;
        if (iterCount > count + 1) break;
        if (gameState2 != 7) {
          if (str.equals("CONTROLS")) {
            bottomBound = 1;
          } else {
            bottomBound = 0;
          }
        } else if (str.startsWith("_")) {
          bottomBound = 1;
          str = str.substring(1);
        } else if (str.startsWith("*")) {
          bottomBound = 0;
          str = str.substring(1);
        }
        drawText(str, 120, top + 12 + i * 15 - listScroll, bottomBound, 17, 1);
        stringIndex++;
      }
      if (length > count - 1) {
        listScroll += leftBound;
        if (listScroll < 0) {
          listScroll = 0;
          leftBound = 0;
        } else if (listScroll >= (length - count) * 15) {
          listScroll = (length - count) * 15;
          leftBound = 0;
        }
        if (down) {
          leftBound = 10;
        } else if (up) {
          leftBound = -10;
        } else if (leftBound == 0) {
          leftBound = 0;
        } else if (leftBound > 0) {
          --leftBound;
        } else {
          ++leftBound;
        }
      }
      if (listScroll / 15 > 0) {
        int crowdY = (int) (System.currentTimeMillis() % 2L) + 120;
        int crowdX = 135 - (int) (System.currentTimeMillis() % 2L);
        renderer.addSprite(crowdY + renderer.cameraX - 5, 290 + renderer.cameraY - 2,
            0, 0, 20);
      }
      if (listScroll / 15 + stringIndex < length) {
        int crowdY = (int) (System.currentTimeMillis() % 2L) + 120;
        int crowdX = 135 - (int) (System.currentTimeMillis() % 2L);
        renderer.addSprite(crowdX + renderer.cameraX + 5 - 13, 290 + renderer.cameraY - 2,
            2, 0, 20);
      }
    } catch (Exception e) {
    }
  }

  private void drawMenu(String[][] groups) {
    try {
      int top = 160;
      lineY = 3;
      if (gameState2 == 3) {
        if (musicMode != 1) {
          // Text rows: musicMode 0 -> row 2, 2 -> row 4, 1 -> row 5. Sound uses row 6 (off) or 7
          // (on).
          groups[0][0] = textTable[9][musicMode + 2][0];
        } else {
          groups[0][0] = textTable[9][5][0];
        }
        groups[1][0] = textTable[9][(soundEnabled ? 1 : 0) + 6][0];
        for (int i = 0; i < textTable[0][3].length; i++) {
          drawText(textTable[0][3][i], 120, i * 10 + 45, 1, 17, 1);
        }
        top = 120;
      } else if (gameState2 == 1) {
        top = 107;
        if (musicMode != 1) {
          groups[1][0] = textTable[9][musicMode + 2][0];
        } else {
          groups[1][0] = textTable[9][5][0];
        }
        groups[2][0] = textTable[9][(soundEnabled ? 1 : 0) + 6][0];
      }
      if (gameState2 == 2) {
        top = 80;
      } else if (gameState2 == 4) {
        top = 80;
      }
      if (gameState2 == 8) {
        if (clickCount == 3) {
          renderer.addImage(renderer.cameraX + 120 - 5, renderer.cameraY + 55, 2, 17, 0);
          top = 150;
        } else {
          top = 70;
          int textTableIndex = 0;
          int centerXPos = 120;
          if (clickCount == 0) {
            textTableIndex = 22;
            centerXPos = centerX;
            top = 120;
          } else if (clickCount == 1) {
            textTableIndex = 22;
            centerXPos = 120;
          } else if (clickCount == 2) {
            textTableIndex = 21;
            centerXPos = 120;
            for (int i = 0; i < textTable[9][55].length; i++) {
              drawText(textTable[9][55][i], centerXPos, lineY + top - 30,
                  0, 17, 1);
              lineY += 11;
            }
          }
          for (int i = 0; i < textTable[9][textTableIndex].length; i++) {
            drawText(textTable[9][textTableIndex][i], centerXPos,
                top + lineY, 1, 17, 1);
            lineY += 11;
          }
          lineY += 3;
        }
      } else if (gameState2 == 0) {
        top = 80;
      }
      if (gameState2 == 2) {
        if (blinkTimer++ > 10) {
          blinkTimer = 0;
        }
        byte display = highlightIndex;
        if (highlightIndex == 3) {
          display = 6;
        } else if (highlightIndex == 6) {
          display = 3;
        } else if (highlightIndex == 4) {
          display = 5;
        } else if (highlightIndex == 5) {
          display = 4;
        }
        if (unlockedLevels[display] == 0) {
          drawText(textTable[9][47][0], 120, 20, blinkTimer % 2 == 0 ? 0 : 1,
              17, 1);
        }
      }
      int size = (320 - top - 22) / 11;
      int count = 0;
      for (int i = 0; i < groups.length; i++) {
        count += groups[i].length;
      }
      int begin = 0;
      int end = groups.length;
      if (count > size) {
        int index = 0;
        end = 0;
        for (int i = 0; i < groups.length; i++) {
          if (groups[i].length + index <= size) {
            index += groups[i].length;
            ++end;
          }
        }
        if (highlightIndex >= end - 1) {
          begin = end - 1;
          end = groups.length;
        }
      }
      for (int i = begin; i < end; i++) {
        int isSelected = 0;
        if (i == highlightIndex) {
          isSelected = 1;
        }
        for (int j = 0; j < groups[i].length; j++) {
          if (i == highlightIndex && j == 0) {
            byte wiggle = (byte) (random.nextInt() % 2);
            byte color = 17;
            drawText(groups[i][j], 120, top + lineY, isSelected, color, 1);
            int offset = textWidth(groups[i][j]) >> 1;
            int y2 = renderer.cameraY + top + lineY + 5;
            for (int k = 1; k < groups[i].length; k++) {
              offset = Math.max(offset, textWidth(groups[i][k]) >> 1);
              y2 = renderer.cameraY + top + lineY + 11;
            }
            renderer.addSprite(renderer.cameraX + 120 - offset - 8 + wiggle,
                y2, 3, 0, 20);
            renderer.addSprite(renderer.cameraX + 120 + offset + 8 - wiggle,
                y2, 1, 0, 20);
          } else {
            drawText(groups[i][j], 120, top + lineY, isSelected, 17, 1);
          }
          lineY += 11;
        }
        lineY += 3;
      }
    } catch (Exception e) {
    }
  }

  private boolean collides(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh, int unused) {
    try {
      if (!isNearPlayer(ax, ay, aw, ah)) {
        return false;
      }
      if (ax + aw > bx && bx + bw > ax && ay + ah > by && by + bh > ay) {
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }

  private static byte[] readBytes(DataInputStream stream, int count) throws IOException {
    byte[] data = new byte[count];
    stream.readFully(data);
    return data;
  }

  private byte[] loadResource(String path, int byteCount) {
    byte[] data = null;
    try {
      DataInputStream dataInput = new DataInputStream(
          MIDletBridge.getResourceAsStream(getClass(), path));
      data = readBytes(dataInput, byteCount);
      dataInput.close();
    } catch (IOException e) {
    }
    return data;
  }

  private void updatePlayer() {
    try {
      spriteFrame = 0;
      int secondFrame = 69;
      effectId = 0;
      
      if (state == 0) {
        jumpOffset = 0;
        if (isEnabled() && tileCode != 110
            && isTouching(stateSlots[1] - renderer.spriteData[65][3],
                stateSlots[2] - renderer.spriteData[65][4], renderer.spriteData[65][1],
                renderer.spriteData[65][2])
            && (playerX >= 64 && playerY2 <= 140 && levelStep != 4 || levelStep == 4
                && playerX < 64)) {
          actionId = 3;
          state = 2;
          stateTimer = 2;
          setTileType(66, 168, 0);
        }
      } else if (state == 2) {
        if (--stateTimer == 0) {
          state = 1;
          stateTimer = 80;
        }
        jumpOffset += 10;
      } else if (state == 1) {
        jumpOffset = jumpOffset < 300 ? jumpOffset + 10 : jumpOffset;
        if (--stateTimer == 0 && animState != 23) {
          state = 0;
          setTileType(66, 168, 1);
          jumpOffset = stateSlots[2];
        }
      }
      
      if (state == 0) {
        if (inGame && animFrame > 8 && tileCode != 110
            && (tileCode != 41 || animState != 1)) {
          spriteFrame = 66;
          secondFrame = 70;
        } else {
          spriteFrame = 65;
          secondFrame = 69;
        }
        if (isTouching(stateSlots[1] - renderer.spriteData[65][3],
            stateSlots[2] - renderer.spriteData[65][4], renderer.spriteData[65][1],
            renderer.spriteData[65][2])) {
          grounded = false;
          if (levelStep == 4) {
            resetInputFlags();
          }
          if (animFrame > 8) {
            spriteFrame = 66;
            secondFrame = 70;
          }
        }
        if (!blinking) {
          if (animFrame >= 16) {
            animFrame = 1;
          } else {
            ++animFrame;
          }
        }
      } else if (state == 2) {
        spriteFrame = 67;
        secondFrame = 69;
      } else if (state == 1) {
        spriteFrame = 68;
      }
      
      renderer.addSprite(stateSlots[1] + 50,
          stateSlots[2] + 8 + jumpOffset, secondFrame, 1, 0);
      renderer.addSprite(stateSlots[1], stateSlots[2], spriteFrame, 1, 0);
      stateSlots[4] = stateTimer;
      stateSlots[3] = state;
    } catch (Exception e) {
    }
  }

   
    private void updateCharacter() {
        try {
            boolean visible = isInView(cursorX, cursorY);
            spriteFrame = 149;
           

            if (this.active) {
                tileCode = getTile(playerX, playerY2 + spriteHeight);
                groundState = getTileType(playerX, playerY2 + spriteHeight);
                if (groundState == 0 && (animState == 0 || animState == 1)) {

                    if (levelStep == stateSlots[0] - levelOffsets[levelIndex]) {
                        if (!inTriggerZone) {
                            animState = ANIM_DEAD;
                        }

                    }
                } else if (groundState == 1
                        && (animState != 0 && animState != 1 && animState != ANIM_DEAD2)) {

                    // The levelStep > 0 test keeps the row index levelStep - 1 from being -1 on level 3.
                    if (levelStep == stateSlots[0] - levelOffsets[levelIndex] - 1 && levelStep > 0 && animState != ANIM_DEAD) {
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
                    animFrame = (byte) ((animFrame > 20) ? 0 : animFrame + 1);
                }
                if (inGame && soundEnabled) {
                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame = (byte) ((animFrame > 20) ? 0 : animFrame + 1);

                }
            } else {
                if (stateTimer < 10) {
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
                    if (stateTimer >= 10 && stateTimer <= 49) {
                        stateTimer--;
                    }

                }

                if (++stateTimer == 60) {
                    state = 0;

                }
            }

            if (collides(34, 196, 40, 8, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 24)) {

                inTriggerZone = true;

            } else {
                inTriggerZone = false;

            }

            if (inTriggerZone && groundState == 0 && stateTimer > 10 && state == 1 && animState != ANIM_DEAD
                    && animState != ANIM_DEAD2) {
                cycleIndex = 0;
                animState = ANIM_DEAD;
            }
            if (collides(80, 236, 15, 10, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 24)) {
                inTriggerZone = false;
                animState = levelData[levelStep][5];
                levelData[levelStep - 1][6] = 6;
                levelData[levelStep - 1][7] = 12;

            }

            if (collides(120, 310, 30, 20, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 24)) {
                animState = 1;
            }

            if (collides(182, 308, 30, 30, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 24)) {

              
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

			stateSlots[4] = stateTimer;
			stateSlots[3] = state;
        } catch (Exception e) {
        }
    }

    private void checkLevelComplete() {

        try {
            boolean complete = false; // Flag to check if the level is complete

            if (levelIndex == 0) {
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
                if (playerX < 80 && playerY2 < 200 && contactState == 1) {

                    complete = true;
                    playerHidden = true;
                }

            } else if (levelIndex == 5) {
                if (playerX > 540 && playerY2 > 200) {

                    playerHidden = true;

                    complete = true;
                }

            } else if (levelIndex == 6) {
                if (playerX < 10) {

                    complete = true;
                    playerHidden = true;
                }
            }

            if (complete) {
                clearMessage();
                gameState2 = 23;
                if (musicMode == 2) {

                   
                    playMusic(5, 1);
                } else if (musicMode == 1) {
                    stopMusic();
                }
                render();
                drawFrame();
                System.gc(); // Force garbage collection to free up memory
                persistData((byte) 1);

                for (int e = chapterRanges[chapter][0]; e < chapterRanges[chapter][1]; e++) {

                    renderer.unloadSprite(e);

                }
                if (chapter == 0) {
                    for (int e = 45; e < chapterRanges[chapter][0]; e++) {
                        renderer.unloadSprite(e);

                    }

                }

                cacheDirty = true; // Mark the cache as selectHeld
                renderer.loadImage(4);

                // For example, livesLeft 7 (lives left) gives a bonus of 1700.
                bonus = (livesLeft * 100) + 1000; // Level bonus

                score += bonus; // Add the bonus to the score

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

                highestLevel = (byte) levelIndex;

                if (levelIndex > 6) {
                    renderer.loadSprites(290, 293);
                    renderer.loadImage(5);
                 
                    gameState2 = 24;
                    renderer.setPosition(0, 0);
                    setMessage(2);

                } else {
                    unlockedLevels[levelIndex] = 1;

                    gameState2 = 22;
                    renderer.setPosition(0, 0);
                    setMessage(2);
                }
                persistData((byte) 1);

            }
        } catch (Exception e) {
        }
    }

    private void drawFrame() {
        gameView.renderFrame(); // Render the current frame to update visuals

    }

	private boolean isEnabled() {
        return gameView.keyStates[Canvas.FIRE];
    } 

   

    private  void updateEnemy() {
    try  {
     
        spriteFrame = 85;
        effectId = 0;

        tileCode = getTile(playerX, playerY2 + spriteHeight);
       if (state == 0) {
                if (tileCode == 41 && playerX > 275 && playerY2 > 200 && animState != 16) {
                    animState = 16;
                    if (musicMode == 2) {
                        playMusic(5, 1);
                    }
                }
            } 


            if (state == 0) {


                if (isTouching(stateSlots[1] - renderer.spriteData[85][3],
                        stateSlots[2] - renderer.spriteData[85][4], renderer.spriteData[85][1],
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

            renderer.addSprite(stateSlots[1], stateSlots[2], spriteFrame, 1, 0);

			stateSlots[4] = stateTimer;
			stateSlots[3] = state;
        } catch (Exception e) {
        }
    }



    private void loadLevel(int level) {



        try {
            System.gc();

         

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
			renderer.cellBase = mapHeight; // Set the sprite index base to the map height
			renderer.mapPixelWidth = mapWidth << 3; // Calculate the pixel width of the map
			renderer.mapPixelHeight = mapHeight << 3; // Calculate the pixel height of the map
			int tileCount = mapWidth * mapHeight; // Total number of tiles in the map
            renderer.tileIndexData = new byte[tileCount]; // Initialize the tile index data array


            // Read tile data for the level
            for (int n = 0; n < tileCount; n++) {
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
		if (x < 0 || x >= (mapWidth << 3) || y >= (mapHeight << 3)) {
                x2 = 65535;
            } else if (y < 0) {
                x2 = 65534;
            } else {
				x2 = (renderer.tileIndexData[(x >> 3) + (y >> 3) * mapWidth] & 255);
            }
        } catch (Exception e) {
        }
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
            // A code with no entry in tileTypes falls back to type 0.
            tile = tileTypes[index];
        } catch (Exception e) {
            tile = 0;
        }
        return tile;
    }

 

   
    private void updateBoss2() {

        try {
            boolean visible = isInView(cursorX, cursorY);
            spriteFrame = 152;

            index = 158;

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

                if (stateTimer++ == 80) {
                    state = 0;
                    dead = true;
                }

            }

			stateSlots[4] = stateTimer;
			stateSlots[3] = state;

            if (visible) {

                renderer.addSprite(posX, posY, spriteFrame, 1, 0);
                if (!dead) {
                    if (state == 0 || (state == 1 && stateTimer < 48)) {

                        renderer.addSprite(232, 328, index + (cycle >> 2) % 3, 1, 0);

                    }
                }

                if (state == 1 && !dead) {
                    if (stateTimer >= 48 && stateTimer < 71) {
                        renderer.addSprite(232, 328, index + 3 + (stateTimer >> 3) % 3, 1, 0);
                    }
                }

                if ((tileCode == 115 || tileCode == 120) && !dead) {
                    if (levelStep == 25 - levelOffsets[levelIndex] && animState != 16) {
                        animState = 16;
                        if (musicMode == 2) {
                            playMusic(5, 1);
                        }
                    }

                }

                if (collides(270, 322, 10, 10, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 25)) {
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
                        lettersbuffer.setCharAt(cursorColumn, ' ');
                        String text = lettersbuffer.toString();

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



            spawnX = dataInput.readShort();
            spawnY = dataInput.readShort();
            initialPlayerX = dataInput.readShort();
            initialPlayerY = dataInput.readShort();
            startAnimState = dataInput.readByte();

            int hitboxCount = dataInput.readByte();

            cutscenePath = new short[hitboxCount][4];
            for (int i = 0; i < hitboxCount; i++) {
                int valueCount = dataInput.readByte();
                for (int j = 0; j < valueCount; j++) {
                    cutscenePath[i][j] = dataInput.readShort();
                }
            }



            recordCount = dataInput.readByte();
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
                    levelData[i][9] = dataInput.readShort();
                    levelData[i][10] = dataInput.readShort();
                }

            }

            dataInput.close(); // Close the data stream after reading the level data

        } catch (Exception e) {
        }

    }

private void insertScore(int newScore) {
        try {

            int[] newScores = scores;
            String[] newNames = playerNames;

            for (byte e = 0; e < newScores.length; e++) {
                if (newScores[e] <= newScore) {
                    // Shift lower scores down
                    for (byte em = (byte) (newScores.length - 1); em > e; em--) {
                        newScores[em] = newScores[em - 1];
                        newNames[em] = newNames[em - 1];

                    }

                    scoreRank = e;
                    newScores[e] = newScore;

                    if (newScore <= 0) {
                        scoreRank = -1; // No highlight

                    }
                    break;
                } else {
                    scoreRank = -1; // No highlight if no score inserted
                }

            }

        } catch (Exception e) {
        }
    }

	private void updateTrap() {

        try {
            spriteFrame = 121;
		boolean visible = isInView(cursorX, cursorY);
            byte trapHeight;

            if (visible) {
			trapHeight = renderer.spriteData[125][2];
            } else {
		trapHeight = 0;

            }

      

            if (active) {
		tileCode = getTile(playerX, playerY2 + spriteHeight); // the tile code under the player

		groundState = getTileType(playerX, playerY2 + spriteHeight); // the tile type under the player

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
	                       for (int x = 120; x < 120 + 32; x += 8) {
					setTileType(x, 280, 1);
		    }
                }
                }

		if (visible) {

				renderer.addImage(posX - 56, posY - 12, 7, 20, 0);

				renderer.addClip(posX - 68, posY + 96 + trapHeight - ((stateTimer << 1) * trapHeight) / 100, renderer.spriteData[125][1], trapHeight, 1);

				renderer.addSprite(posX - 68, posY + 96, 125, 1, 0);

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
               
            
		if (collides(120, 272, 32, 8, playerX - 10, playerY2 + spriteHeight - 10, 10, 10, 15)) {

			if (levelStep == 15 - levelOffsets[levelIndex] && state == 1 && animState != ANIM_DEAD) {

				animState = levelData[levelStep][5]; // Ganti state animasi sesuai data level
			levelStep++;
                }
                }

			stateSlots[4] = stateTimer;
			stateSlots[3] = state;
        } catch (Exception e) {
        }
        
    }

    private void updatePlayer2() {
        try {
            spriteFrame = 130;
            boolean inView = isInView(cursorX, cursorY);

            // ======== GROUND CHECK ========
            int tx = playerX;
            int ty = playerY2 + spriteHeight;
            tileCode = getTile(tx, ty);
            groundState = getTileType(tx, ty);

            // ======== ANIMATION SWITCHING ========
            if (groundState == 0 && (animState == 0 || animState == 1)) {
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
                runPhase = (stateTimer * 3 / 104);
                if ((runPhase > 2 && facingDir == 1) ||
                        ((runPhase < 0 || stateTimer < 0) && facingDir == -1)) {
                    state = 0;
                    posY = stateSlots[2] -= facingDir * 104;
                    if (riding && !bouncing && !climbLock) playerY2 -= 106;
                    facingDir *= -1;
                    riding = false;
                    playerHidden = false;
                    runPhase = 0;
                }
                spriteFrame += runPhase + 2;

                if (facingDir == 1) posY -= stateTimer;
                else posY += (104 - stateTimer);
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
                        playerHidden = true;
                        riding = true;
                        animState = levelData[levelStep][5];
                        levelStep++;
                    }
                } else {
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
            boolean inView = isInView(cursorX, cursorY);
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
                    --stateTimer;

                    if (idleTimer == 15 && eventCount == 1) {
                        animState = 16;
                        if (musicMode == 2) playMusic(5, 1);
                        cycleIndex = 1;
                    }
                } else {
                    eventCount = 0;
                }
                if (state == 0) {
                    if (idleTimer++ > 198) {
                        idleTimer = 0;
                        lastEvent = (lastEvent == 1) ? -1 : 1;
                    }

                    int bubbleY = stateSlots[2] + 32;
                    int bubbleX;
                    if (eventCount == 0) {
                        spriteFrame = (idleTimer >> 2) % 5 + 95;
                        if (lastEvent == 1) {
                            bubbleX = stateSlots[1] + (idleTimer >> 2);
                            effectId = 4;
                        } else bubbleX = stateSlots[1] + 22 - (idleTimer >> 2);
                    } else {
                        spriteFrame = (idleTimer >> 2) % 2 + 100;
                        bubbleX = stateSlots[1];
                    }
                    if (eventCount == 1 && idleTimer < 8) {
                        // move the view toward the player, at most 48 per step
                        int dx = (playerX - cursorX) >> 2;
                        int dy = (playerY2 + spriteHeight - cursorY) >> 2;
                        if (dx > 48) dx = 48;
                        if (dx < -48) dx = -48;
                        if (dy > 48) dy = 48;
                        if (dy < -48) dy = -48;
                        spawnX += dx;   cursorX += dx;
                        spawnY += dy;   cursorY += dy;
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

            boolean inView = isInView(cursorX, cursorY);

            // ======== GROUND CHECK ========
            if (active) {
                int tx = playerX;
                int ty = playerY2 + spriteHeight;
                tileCode = getTile(tx, ty);
                groundState = getTileType(tx, ty);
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
                if ((atCheckpoint && levelStep == stateSlots[0] || !atCheckpoint) && isTouching(this.posX - renderer.spriteData[spriteFrame][3],
                        this.posY - renderer.spriteData[spriteFrame][4],
                        renderer.spriteData[spriteFrame][1],
                        renderer.spriteData[spriteFrame][2])) {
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
                if (stateSlots[0] != 2 && stateSlots[0] != 25 && stateSlots[0] != 28 && stateSlots[0] != 17
                        && stateSlots[0] != 19 && stateSlots[0] != 14 && !(animState == 21 && stateSlots[0] == 0)
                        && ++stateTimer == 80) {
                    state = 0;
                    if (levelIndex == 1 && (stateSlots[0] == 14)) {
                        for (int y = 280; y < 288; y += 8)
                            for (int x = 168; x < 200; x += 8) {
                                setTileType(x, y, 1);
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
                        if (musicMode == 2) playMusic(5, 1);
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
                // Crumble timeline in updates: at 30 playerHidden is set, at 99 the player is placed,
                // from 100 to 109 the view is pulled in, and past 120 everything resets and
                // levelStep advances. The byte counter is reset at 121, before it could pass 127.
                if (crumbling) ++crumbleTimer;
                if (crumbleTimer == 30 && crumbling) playerHidden = true;

                if (crumbleTimer > 120) {
                    crumbleTimer = 0;
                    playerHidden = false;
                    crumbling = false;
                    animState = levelData[levelStep][5];
                    ++levelStep;
                }
                if (crumbleTimer > 99 && crumbleTimer < 110) {
                    // move the view toward the player, at most 48 per step
                    int dx = (playerX - cursorX) >> 2;
                    int dy = (playerY2 + spriteHeight - cursorY) >> 2;
                    if (dx > 48) dx = 48;
                    if (dx < -48) dx = -48;
                    if (dy > 48) dy = 48;
                    if (dy < -48) dy = -48;
                    spawnX += dx;   cursorX += dx;
                    spawnY += dy;   cursorY += dy;
                    resetInputFlags();
                }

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
                        for (int y = 280; y < 288; y += 8)
                            for (int x = 168; x < 200; x += 8) setTileType(x, y, 1);
                        for (int y = 272; y < 288; y += 8)
                            for (int x = 128; x < 168; x += 8) setTileType(x, y, 1);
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
                if ((playerY2 + spriteHeight > 290) && !dropTriggered && animState != 7) dropTriggered = true;

                if (dropTriggered) {
                    ++dropTimer;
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
            if (dangerFlag && levelIndex == 1 && collides(176, 118, 24, 4, playerX, playerY2 + spriteHeight - 4, 4, 4, 12)
                    && !crumbling) {
                dangerFlag = false;
                animState = levelData[levelStep - 1][8];
                crumbling = true;
            }
            if ((levelIndex == 1) && ((tileCode == 13) || (tileCode == 14) || (tileCode == 116) || (tileCode == 40) || (tileCode == 115))) {
                animState = 7;
                stateSlots[6] = 6;
                stateSlots[7] = 3;
            }

            // ======== SAVE STATE ========
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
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

    private void initTables() {
        try {
            playerNames = null;
            scores = null;
            playerNames = new String[]{"JACK", "KATE", "DAVE", "SEAN", "JOHN"};
            scores = new int[]{0, 0, 0, 0, 0};

            unlockedLevels = new byte[]{1, 0, 0, 0, 0, 0, 0, 0};
        } catch (Exception e) {
        }
    }

    private void updateObstacle() {
        try {
            final boolean b = this.isInView(this.cursorX, this.cursorY);
            this.effectId = 0;
            this.spriteFrame = 102;
            if (this.active) {
                this.groundState = this.getTileType(GameLevel.playerX, GameLevel.playerY2 + GameLevel.spriteHeight);
                if (this.groundState == 0 && (GameLevel.animState == 0 || GameLevel.animState == 1)) {
                    if (this.levelStep == 11 - GameLevel.levelOffsets[GameLevel.levelIndex] && this.state == 0) {
                        if (!this.hasBonus) {
                            GameLevel.animState = 15;
                        }
                    }
                } else if (this.groundState == 1 && GameLevel.animState != 0 && GameLevel.animState != 1 && GameLevel.animState != 16 && this.levelStep == 11 - GameLevel.levelOffsets[GameLevel.levelIndex] - 1) {
                    GameLevel.animState = GameLevel.levelData[this.levelStep - 1][8];
                }
            }
            if (this.state == 0) {
                if (this.isTouching((int) this.stateSlots[1] - GameLevel.renderer.spriteData[102][3], (int) this.stateSlots[2] - GameLevel.renderer.spriteData[102][4], GameLevel.renderer.spriteData[102][1], GameLevel.renderer.spriteData[102][2])) {
                    if (this.isEnabled()) {
                        this.actionId = 2;
                        this.state = 1;
                        this.stateTimer = 0;
                        GameLevel.animFrame = 0;
                    } else {
                        this.grounded = false;
                    }
                    this.spriteFrame += ((GameLevel.animFrame > 8) ? 0 : 1);
                    if (GameLevel.animFrame++ >= 16) {
                        GameLevel.animFrame = 0;
                    }
                }
                if (GameLevel.inGame && GameLevel.soundEnabled) {
                    this.spriteFrame += ((GameLevel.animFrame > 8) ? 0 : 1);
                    if (GameLevel.animFrame++ >= 16) {
                        GameLevel.animFrame = 0;
                    }
                }
            } else if (this.state == 1) {
                if (this.hasBonus && this.stateTimer > 30) {
                    this.stateTimer = 5;
                }
                if (++this.stateTimer >= 90) {
                    this.state = 0;
                    this.hasBonus = false;
                }
            }
            if (this.collides((int) this.stateSlots[1] - GameLevel.renderer.spriteData[105][3] + 12, (int) this.stateSlots[2] - GameLevel.renderer.spriteData[105][4] - 108, GameLevel.renderer.spriteData[105][1], 15, GameLevel.playerX - 10, GameLevel.playerY2 + GameLevel.spriteHeight - 10, 10, 10, 11)) {
                if (this.state == 1 && this.levelStep == 11 - GameLevel.levelOffsets[GameLevel.levelIndex]) {
                    if (this.groundState == 0 && !this.hasBonus && GameLevel.animState != 15) {
                        GameLevel.animState = GameLevel.levelData[this.levelStep][5];
                        ++this.levelStep;
                        this.hasBonus = true;
                    }
                }
            } else {
                this.hasBonus = false;
            }
            if (this.groundState == 0 && this.state == 0 && this.levelStep == 12 - GameLevel.levelOffsets[GameLevel.levelIndex]) {
                GameLevel.animState = 15;
            }
            this.stateSlots[4] = this.stateTimer;
            this.stateSlots[3] = this.state;
            if (b) {
                if (this.state == 1) {
                    GameLevel.renderer.addPrimitive(255, 159, 197, 240, 0);
                    GameLevel.renderer.addPrimitive(this.stateSlots[1] - 3, this.stateSlots[2] - 108, 6, 108, 5);
                    int n5;
                    if (this.stateTimer % 2 == 0) {
                        n5 = 0;
                    } else {
                        n5 = 4;
                    }
                    GameLevel.renderer.addSprite(this.stateSlots[1] - 3, this.stateSlots[2] - 108, 105, 1, n5);
                }
                GameLevel.renderer.addSprite(this.stateSlots[1], this.stateSlots[2], this.spriteFrame, 1, 0);
                GameLevel.renderer.addSprite(83, 192, 120, 1, 0);
                GameLevel.renderer.addSprite(60, 150, 119, 1, 0);
            }
        } catch (Exception ex) {
        }
    }

    public void updateEntities() {
        try {
            final int n = GameLevel.levelIndex == 2 ? 2 : 0;
            for (int k = 0; k < GameLevel.levelData.length - n; k++) {
                this.stateSlots = GameLevel.levelData[k];
                this.stateTimer = this.stateSlots[4];
                this.state = this.stateSlots[3];
                this.posX = this.stateSlots[1];
                this.posY = this.stateSlots[2];
                switch (this.stateSlots[0]) {
                    case 0: {
                        this.updateLevelEntities();
                        break;
                    }
                    case 1: {
                        this.updateChimneyDrop();
                        break;
                    }
                    case 2: {
                        this.updateLevelEntities();
                        break;
                    }
                    case 3: {
                        this.updateSlider2();
                        break;
                    }
                    case 4: {
                        this.updatePlayer();
                        break;
                    }
                    case 5: {
                        this.updateClimbing();
                        break;
                    }
                    case 6: {
                        this.updateSlider();
                        break;
                    }
                    case 7: {
                        this.updateEnemy();
                        break;
                    }
                    case 8: {
                        this.updateDropper();
                        break;
                    }
                    case 9: {
                        this.updateLevelEntities();
                        break;
                    }
                    case 10: {
                        this.updateWanderer();
                        break;
                    }
                    case 11: {
                        this.updateObstacle();
                        break;
                    }
                    case 12: {
                        this.updateLevelEntities();
                        break;
                    }
                    case 13: {
                        this.updateLevelEntities();
                        break;
                    }
                    case 14: {
                        this.updateLevelEntities();
                        break;
                    }
                    case 15: {
                        this.updateTrap();
                        break;
                    }
                    case 16: {
                        this.updateSwinging();
                        break;
                    }
                    case 17: {
                        this.updateLevelEntities();
                        break;
                    }
                    case 18: {
                        this.updatePlayer2();
                        break;
                    }
                    case 19: {
                        this.updateLevelEntities();
                        break;
                    }
                    case 20: {
                        this.updateJumping();
                        break;
                    }
                    case 23: {
                        this.updateRunning();
                        break;
                    }
                    case 24: {
                        this.updateCharacter();
                        break;
                    }
                    case 25: {
                        this.updateBoss2();
                        break;
                    }
                    case 26: {
                        this.updateJumper();
                        break;
                    }
                    case 27: {
                        this.updateSwooper();
                        break;
                    }
                    case 28: {
                        this.updateLevelEntities();
                        break;
                    }
                    case 29: {
                        this.updateCarrier();
                        break;
                    }
                    case 30: {
                        this.updateSpring();
                        break;
                    }
                    case 31: {
                        this.updateWalker();
                        break;
                    }
                    case 32: {
                        this.updateSwitchDoor();
                        break;
                    }
                    case 33: {
                        this.updateStompPhase();
                        break;
                    }
                    case 34: {
                        this.updateLevelEntities();
                        break;
                    }
                    case 35: {
                        this.updateEnemy2();
                        break;
                    }
                    case 36: {
                        this.updateJumpPhase();
                        break;
                    }
                    case 37: {
                        this.updateFallPhase();
                        break;
                    }
                    case 38: {
                        this.updateAttackSprite();
                        break;
                    }
                    case 39: {
                        this.updateTurret();
                        break;
                    }
                    case 40: {
                        this.updateLift();
                        break;
                    }
                    case 41: {
                        this.updateBoss();
                        break;
                    }
                    case 42: {
                        this.updateFlyPhase();
                        break;
                    }
                    case 43: {
                        this.updateIntro();
                        break;
                    }
                    case 44: {
                        this.updateCannon();
                        break;
                    }
                    case 45: {
                        this.updateJackState();
                        break;
                    }
                    case 46: {
                        this.updateRunPhase();
                        break;
                    }
                }
            }
            // The action sound is played and cleared only when musicMode is 2. With any other
            // value actionId stays set after this loop.
            if (this.actionId != 0 && GameLevel.musicMode == 2) {
                this.playMusic(this.actionId, 1);
                this.actionId = 0;
            }
            if (this.blinking && this.markerType == 1 && this.frameTick % 20 < 10) {
                GameLevel.renderer.addSprite(this.cursorX, this.cursorY - 30, 46, 1, 0);
            }
            if (this.showMessage) {
                this.followingPath = false;
                if (!GameLevel.soundEnabled && GameLevel.levelIndex != 0) {
                    this.followingPath = true;
                    this.messageTicks = 0;
                    this.showMessage = false;
                } else {
                    // messageTicks is tested before it is incremented, so values 0 to 50 pass. The
                    // message closes on its 52nd tick and is still drawn on that tick.
                    if (this.messageTicks++ > 50) {
                        this.followingPath = true;
                        this.messageTicks = 0;
                        this.showMessage = false;
                    }
                    final int n2 = GameLevel.textTable[9][44].length * 12;
                    GameLevel.renderer.addPrimitive(255, 0, 0, 102, 0);
                    GameLevel.renderer.addPrimitive(GameLevel.renderer.cameraX + 20, GameLevel.renderer.cameraY + 160 - 8, 200, n2 + 16, 5);
                    GameLevel.renderer.addPrimitive(255, 166, 188, 231, 0);
                    GameLevel.renderer.addPrimitive(GameLevel.renderer.cameraX + 20, GameLevel.renderer.cameraY + 160 - 8, 200, n2 + 16, 4);
                    int index = 0;
                    while (index < GameLevel.textTable[9][44].length) {
                        this.drawText("" + GameLevel.textTable[9][44][index], 120, index * 12 + 156, 1, 17, 1);
                        ++index;
                    }
                }
            }
        } catch (Exception ex2) {
        }
    }

    public void updateCarrier() {
        try {
            this.spriteFrame = 183;
            final boolean b = this.isInView(this.cursorX, this.cursorY);
            this.tileCode = this.getTile(GameLevel.playerX, GameLevel.playerY2 + GameLevel.spriteHeight);
            this.groundState = this.getTileType(GameLevel.playerX, GameLevel.playerY2 + GameLevel.spriteHeight);
            if (this.sequenceTick++ > 126) {
                this.sequenceTick = 0;
            }
            if (this.state == 0) {
                if (this.isTouching((int) this.posX - GameLevel.renderer.spriteData[this.spriteFrame][3], (int) this.posY - GameLevel.renderer.spriteData[this.spriteFrame][4], GameLevel.renderer.spriteData[this.spriteFrame][1], GameLevel.renderer.spriteData[this.spriteFrame][2]) && !this.switchPulled) {
                    if (this.isEnabled()) {
                        this.state = 1;
                        this.actionId = 8;
                        this.stateTimer = 0;
                        this.switchPulled = true;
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
            } else if (this.stateTimer++ == 60) {
                this.state = 0;
            }
            if (!this.endSequence && !GameLevel.inGame && this.animationTable[this.stepIndex][3] == 1 && this.sequenceTick % 2 == 0 && this.stepIndex < 3) {
                this.armX += this.animationTable[this.stepIndex][0];
                this.cooldown += this.animationTable[this.stepIndex][1];
                ++this.stepCount;
                if (this.stepCount > this.animationTable[this.stepIndex][2]) {
                    this.animationTable[this.stepIndex][3] = 0;
                    this.stepCount = 0;
                    ++this.stepIndex;
                    if (this.stepIndex > 2) {
                        this.exitReached = true;
                        this.sequenceTick = 0;
                    }
                }
            }
            if (this.armX < -75 && this.armX > -95 && this.cooldown == 0 && this.switchPulled) {
                this.endSequence = true;
            }
            if (b) {
                GameLevel.renderer.addSprite(150, 312, 192, 1, 0);
                if (this.switchPulled) {
                    GameLevel.renderer.addSprite(144, 312, 193, 1, 0);
                } else {
                    GameLevel.renderer.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
                }
                if (!this.exitReached) {
                    GameLevel.renderer.addSprite(67, 315, 187, 1, 0);
                }
                GameLevel.renderer.addPrimitive(255, 0, 0, 0, 0);
                for (int j = 0; j < 6; ++j) {
                    GameLevel.renderer.addPrimitive(j + 190, 353 - j, 210 - j, 353 - j, 1);
                }
                if (!this.exitReached) {
                    GameLevel.renderer.addClip(88, 303, 20, this.cooldown + 45, 1);
                    GameLevel.renderer.addSprite(88, 303, 188, 1, 0);
                    GameLevel.renderer.addClip(GameLevel.renderer.cameraX, GameLevel.renderer.cameraY, 240, 320, 2);
                    if (this.cooldown == 0 && this.armX > -86) {
                        GameLevel.renderer.addClip(108, 344, this.armX + 84, 6, 1);
                        GameLevel.renderer.addSprite(108, 345, 189, 1, 0);
                        GameLevel.renderer.addClip(GameLevel.renderer.cameraX, GameLevel.renderer.cameraY, 240, 320, 2);
                    }
                }
                GameLevel.renderer.addPrimitive(255, 0, 0, 0, 0);
                for (int k = 0; k < this.cooldown * -1 / 7; ++k) {
                    GameLevel.renderer.addPrimitive(k + 98, 353 - k, 118 - k, 353 - k, 1);
                }
                if (!this.exitReached && !GameLevel.inGame && !this.endSequence) {
                    GameLevel.renderer.addSprite(this.armX + 194, this.cooldown + 345, this.sequenceTick % 2 + 185, 1, 0);
                }
                if (this.exitReached) {
                    if (this.sequenceTick < 7) {
                        GameLevel.renderer.addSprite(this.posX + 20, this.posY + 26, this.sequenceTick / 4 + 190, 1, 0);
                        GameLevel.renderer.addSprite(this.posX + 20, this.posY + 26, this.sequenceTick / 4 + 190, 1, 4);
                    } else {
                        GameLevel.animState = 16;
                        if (GameLevel.musicMode == 2) {
                            this.playMusic(5, 1);
                        }
                    }
                    // playerHidden is set from tick 5, before the exit frames stop at tick 7.
                    if (this.sequenceTick > 4) {
                        this.playerHidden = true;
                    }
                }
                GameLevel.renderer.addPrimitive(255, 0, 0, 0, 0);
                GameLevel.renderer.addPrimitive(1, 0, 0, 0, 9);
                GameLevel.renderer.addPrimitive(194, 352, this.armX + 194, 352, 1);
                GameLevel.renderer.addPrimitive(194, 352, this.armX + 195, 352, 1);
                GameLevel.renderer.addPrimitive(196, 353, this.armX + 196, 353, 1);
                GameLevel.renderer.addPrimitive(196, 353, this.armX + 197, 353, 1);
                GameLevel.renderer.addPrimitive(0, 0, 0, 0, 9);
                if (this.state == 1) {
                    GameLevel.renderer.addSprite(130, 331, 194, 1, 0);
                    GameLevel.renderer.addSprite(119, 352, this.stateTimer % 2 + 195, 1, 0);
                }
            }
            this.stateSlots[4] = this.stateTimer;
            this.stateSlots[3] = this.state;
        } catch (Exception ex2) {
        }
    }

    void loadMenu() {
        try {
            String docType = "/MENU_";
            if (this.menuIndex == 0) {
                docType += "E";
            } else if (this.menuIndex == 4) {
                docType += "F";
            } else if (this.menuIndex == 3) {
                docType += "I";
            } else if (this.menuIndex == 2) {
                docType += "G";
            } else if (this.menuIndex == 1) {
                docType += "S";
            }
            final DataInputStream dataInputStream = new DataInputStream(MIDletBridge.getResourceAsStream(new Object().getClass(), docType));
            GameLevel.textTable = new String[dataInputStream.readByte()][][];
            for (int index = 0; index < GameLevel.textTable.length; ++index) {
                GameLevel.textTable[index] = new String[dataInputStream.readByte()][];
                for (int j = 0; j < GameLevel.textTable[index].length; ++j) {
                    GameLevel.textTable[index][j] = new String[dataInputStream.readByte()];
                    for (int k = 0; k < GameLevel.textTable[index][j].length; ++k) {
                        GameLevel.textTable[index][j][k] = dataInputStream.readUTF();
                    }
                }
            }
            dataInputStream.close();
            ++GameView.spinCounter;
            this.drawFrame();
        } catch (Exception ex2) {
        }
    }

    public void loadGame() {
        try {
            persistData((byte) 0);
            ++GameView.spinCounter;
            drawFrame();
            TileMap.tileImageCount = 12;
            TileMap.tileSetCount = 7;
            GameLevel.renderer.largeCellWidth = 11;
            GameLevel.renderer.cellWidth2 = 11;
            GameLevel.renderer.pCellWidth = 11;
            GameLevel.renderer.pCellHeight = 11;
            GameLevel.renderer.pBase = 0;
            ++GameView.spinCounter;
            drawFrame();
            GameLevel.renderer.spriteData = new byte[293][];
            ++GameView.spinCounter;
            drawFrame();
            final DataInputStream dataInputStream = new DataInputStream(MIDletBridge.getResourceAsStream(this.getClass(), "/pngAtt"));
            GameLevel.renderer.pendingFlag = dataInputStream.readShort();
            GameLevel.renderer.spriteFrameOffsets = new short[GameLevel.renderer.pendingFlag];
            int index = 0;
            while (index < GameLevel.renderer.pendingFlag) {
                GameLevel.renderer.spriteFrameOffsets[index] = dataInputStream.readShort();
                ++index;
            }
            GameLevel.renderer.spriteCount = dataInputStream.readShort();
            for (int index2 = 0; index2 < GameLevel.renderer.spriteCount; ++index2) {
                GameLevel.renderer.spriteData[index2] = new byte[5];
                for (int j = 0; j < 4; ++j) {
                    GameLevel.renderer.spriteData[index2][j + 1] = dataInputStream.readByte();
                }
                ++GameView.spinCounter;
                drawFrame();
            }
            dataInputStream.close();
            ++GameView.spinCounter;
            drawFrame();
            GameLevel.renderer.allocateBuffers();
            ++GameView.spinCounter;
            drawFrame();
            int index2 = 0;
            while (index2 < 6) {
                GameLevel.renderer.loadImage(index2);
                ++GameView.spinCounter;
                drawFrame();
                ++index2;
            }
            GameLevel.renderer.loadSprites(0, 28);
            this.reset();
            GameLevel.renderer.createBuffer(30, 40);
            this.loadMenu();
            GameLevel.random = new Random();
            ++GameView.spinCounter;
            drawFrame();
        } catch (Exception ex) {
        }
    }

    public void updateTurret() {
        try {
            this.spriteFrame = 243;
            final boolean b = this.isInView(this.cursorX, this.cursorY);
            this.tileCode = this.getTile(GameLevel.playerX, GameLevel.playerY2 + GameLevel.spriteHeight);
            this.groundState = this.getTileType(GameLevel.playerX, GameLevel.playerY2 + GameLevel.spriteHeight);
            if (this.state == 0) {
                if (this.isTouching((int) this.posX - GameLevel.renderer.spriteData[this.spriteFrame][3], (int) this.posY - GameLevel.renderer.spriteData[this.spriteFrame][4], GameLevel.renderer.spriteData[this.spriteFrame][1], GameLevel.renderer.spriteData[this.spriteFrame][2])) {
                    if (this.isEnabled()) {
                        this.state = 2;
                        this.actionId = 3;
                        this.stateTimer = 0;
                    } else {
                        this.grounded = false;
                    }
                    this.baseY = 230;
                    this.spriteFrame += ((GameLevel.animFrame > 10) ? 1 : 0);
                    GameLevel.animFrame = (byte) ((GameLevel.animFrame > 20) ? 0 : (GameLevel.animFrame + 1));
                }
                if (GameLevel.inGame && GameLevel.soundEnabled) {
                    this.spriteFrame += ((GameLevel.animFrame > 10) ? 1 : 0);
                    GameLevel.animFrame = (byte) ((GameLevel.animFrame > 20) ? 0 : (GameLevel.animFrame + 1));
                }
                if (this.stateTimer >= 160 && ++this.stateTimer == 180) {
                    this.blinkActive = false;
                    this.blinkCounter = 0;
                    this.stateTimer = 0;
                }
            } else if (this.state == 1) {
                ++this.stateTimer;
                if (this.stateTimer == 160) {
                    this.baseY -= 40;
                    this.stateSlots[2] -= 20;
                    this.state = 0;
                }
            }
            if (this.state >= 2) {
                ++this.stateTimer;
                if (this.stateTimer == 5) {
                    this.stateSlots[2] += 10;
                    this.state = (short) ((this.state >= 2) ? (this.state + 1) : this.state);
                    this.state = ((this.state == 4) ? ((short) 1) : this.state);
                    this.stateTimer = 0;
                    if (this.state == 1) {
                        this.blinkActive = true;
                    }
                }
            }
            if (this.state == 1 && this.stateTimer == 2) {
                this.baseY += 40;
            }
            if (b) {
                GameLevel.renderer.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
                GameLevel.renderer.addSprite(this.posX + 13, this.posY - 13, 242, 1, 0);
                GameLevel.renderer.addSprite(this.posX + 13, this.posY - 23, 242, 1, 0);
                GameLevel.renderer.addSprite(this.posX + 13, this.posY - 33, 242, 1, 0);
                GameLevel.renderer.addSprite(this.posX + 13, 167, 242, 1, 0);
                GameLevel.renderer.addSprite(this.posX + 13, 177, 242, 1, 0);
            }
            this.stateSlots[4] = this.stateTimer;
            this.stateSlots[3] = this.state;
        } catch (Exception ex2) {
        }
    }

    public void stopMusic() {
        if (GameLevel.musicMode == 0 || this.musicPlayer == null) {
            return;
        }
        try {
            // Only a started player is stopped before being released.
            if (this.musicPlayer.getState() == Player.STARTED) {
                this.musicPlayer.stop();
            }
            // With musicMode at 1, the release is spaced by 100 ms pauses and a garbage
            // collection. With 0, the method returns before touching the player.
            if (GameLevel.musicMode == 1) {
                Thread.sleep(100L);
                this.musicPlayer.deallocate();
                Thread.sleep(100L);
                this.musicPlayer.close();
                Thread.sleep(100L);
                this.musicPlayer = null;
                this.currentTrack = -1;
                System.gc();
                Thread.sleep(100L);
            } else {
                this.musicPlayer.deallocate();
                this.musicPlayer.close();
                this.musicPlayer = null;
                this.currentTrack = -1;
            }
        } catch (Exception ex) {
        }
    }

    public void updateLift() {
        try {
            this.spriteFrame = 239;
            boolean b = this.isInView(this.cursorX, this.cursorY);
            this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
            this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
            if (this.state == 0) {
                if (this.isTouching((int) this.posX - renderer.spriteData[this.spriteFrame][4 - 1], (int) this.posY - renderer.spriteData[this.spriteFrame][(8 + 0) / 2], renderer.spriteData[this.spriteFrame][1], renderer.spriteData[this.spriteFrame][2])) {
                    if (this.isEnabled()) {
                        this.state = 2;
                        this.actionId = 2;
                        this.stateTimer = 0;
                    } else {
                        this.grounded = false;
                    }
                    this.spriteFrame += animFrame > 10 ? 1 : 0;
                    byte nextFrame = (byte) (animFrame > 20 ? 0 : animFrame + 1);
                    animFrame = nextFrame;
                }
                if (inGame && soundEnabled) {
                    this.spriteFrame += animFrame > 10 ? 1 : 0;
                    byte nextFrame = (byte) (animFrame > 20 ? 0 : animFrame + 1);
                    animFrame = nextFrame;
                }
                if (playerX >= 340 && animState == 9) {
                    cycleIndex = 0;
                    animState = 15;
                }
            } else {
                if (this.tileCode == 78 && animState == 9) {
                    animState = 8;
                    playerY2 -= 8;
                }
            }
            if (this.state == 1) {
                this.stateTimer++;
                if (this.stateTimer == 160) {
                    this.state = 0;
                    this.stateTimer = 0;
                }
            }
            if (b) {
                int n4 = 0;
                if (this.state == 2) {
                    this.spriteFrame = 239;
                    n4 = this.posY - this.stateTimer * 4;
                    if (++this.stateTimer == 5) {
                        this.state = 1;
                        this.stateTimer = 0;
                    }
                }
                if (this.state == 1) {
                    this.spriteFrame = 239;
                    n4 = this.posY - 22;
                }
                if (this.state != 0) {
                    renderer.addPrimitive(255, 57, 74, 106, 0);
                    renderer.addPrimitive(this.posX + 4 - 8, n4 - 52, 3, 50, 5);
                    renderer.addSprite(this.posX, n4 - 50, this.spriteFrame + 2, 1, 0);
                }
                renderer.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
            }
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        } catch (Exception ex) {
        }
    }

    public void updateJackState()
    {
        try
        {
            spriteFrame = 273;

            boolean onScreen = isInView(cursorX, cursorY);

            tileCode    = getTile    (playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);

            if (state == 0)
            {
              // check for collisions with snoozle 2-----------------------------------------------------------------------------
              if (isTouching((posX - renderer.spriteData[spriteFrame][3]),
                (posY - renderer.spriteData[spriteFrame][4]),
                renderer.spriteData[spriteFrame][1],
                renderer.spriteData[spriteFrame][2])
               )
                {
                  if ((isEnabled()) && ((playerX >= 125) || (playerY2 <= 240) || ((animState != 0) && (animState != 15) && (animState != 6))))
                    {
                        if ( (tileCode != 32) && (tileCode != 33) &&  (tileCode != 40) && (tileCode != 101))
                      {
                            state      = 1;
                            actionId = 2;
                            stateTimer = 0;
                      }
                    }
                  else
                    grounded = false;

                  spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame   = (animFrame > 20) ? 0 : (byte)(animFrame + 1);
              }

              // getting to the frozen lake (row jumping)
                if (playerX < 80 && animState == 0 && playerY2 > 180)
                {
                  logMessage("setting snoozleAction to FALL_DOWN in inactive JACK !!");
                  animState = 15;
                  cycleIndex   = 0;
                }

                if ((inGame) && (soundEnabled))
                {
                    spriteFrame += (animFrame > 10) ? 1 : 0;
                    animFrame   = (animFrame > 20) ? 0 : (byte)(animFrame + 1);
                }
            }
            else
            {
                if ((stateTimer >= 3) && (stateTimer <= 13))
              spriteFrame += 3;
                else
              spriteFrame += 2;

                if (stateTimer++ == 16)
                {
                    stateTimer   = 0;
                    state      = 0;

                    if (playerY2 <= 247)
                        animState = (groundState == 1) ? 0 : 2;
                }

                if (playerY2 <= 247)
                {
                    playerY2 = ((playerY2 > 190) && (playerX > 113)) ? (playerY2 - 7) : playerY2;
                    playerY2 = ((playerX > 64) && (playerX <= 113) && (playerY2 >= 152)) ? (playerY2 - 4) : playerY2;

                    animState = (groundState == 1) ? 0 : 2;
                }
            }// If snoozle2action != 0

            // the tile under the snoozle changes its action
            if ((tileCode == 40) && (animState == 0))
                animState = 6;

            if ((tileCode == 34) && (animState == 6))
            {
                playerY2 -= 12;
                animState = 0;
            }

            if (onScreen)
            {
                renderer.addSprite(posX, posY, spriteFrame, 1, 0);
                renderer.addSprite((posX - 10), posY - renderer.spriteData[spriteFrame][2], 270, 1, 0);
            }

            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        }// Try

        catch (Exception e)
        {
        }
    }

    public void drawLevelSprites()
    {
        try
        {
            // A levelStep past the last row reads the row before it. This steps back only one, so
            // levelStep == levelCount reads row levelCount - 1. Columns 1 and 2 are compared
            // against cursorX and cursorY below, so rows need at least 3 entries.
            bounceCount = levelData[(levelStep > (recordCount - 1)) ? (levelStep - 1) : levelStep][1];
            soundId   = levelData[(levelStep > (recordCount - 1)) ? (levelStep - 1) : levelStep][2];
            delayTicks = cursorX;
            hitOffsetX = cursorY;
            deltaX   = bounceCount - delayTicks;
            deltaY   = soundId   - hitOffsetX;
            hitOffsetY = getDirection(deltaX, deltaY);

            if ((hitOffsetY == 0) || (hitOffsetY == 1))
              markerDirection = 0;
            else if ((hitOffsetY == 2) || (hitOffsetY == 3))
              markerDirection = 1;
            else if ((hitOffsetY == 4) || (hitOffsetY == 5))
              markerDirection = 2;
            else if ((hitOffsetY == 6) || (hitOffsetY == 7))
              markerDirection = 3;
            else
              markerDirection = 4;

            if (!showMessage)
            {

                if ( (grounded) && (!blinking) )
                    renderer.addSprite(cursorX, cursorY, 4, 1, 0);
                else if ((atCheckpoint) && (levelIndex == 0) && (levelStep < 3) && (blinking) && (!blockedLeft) )
                {
                    int tempY;

                    if (levelStep == 0)
                      tempY = levelData[levelStep][2] + 25;
                    else
                      tempY = levelData[levelStep][2] - 25;

                    renderer.addSprite( (levelData[levelStep][1] - 25) + (random.nextInt() % 3), tempY , 1 , 1, 0);
                    renderer.addSprite( (levelData[levelStep][1] + renderer.spriteData[spriteFrame][1]) + (random.nextInt() % 3), tempY , 3  , 1, 0);
                    renderer.addSprite(cursorX, cursorY, 4, 1, 0);
                }
                else
                    renderer.addSprite(cursorX, cursorY, 5, 1, 0);

                int levelStepTemp = levelStep == 5 ? 8 : levelStep;

                if ((levelStepTemp == 8) && (levelData[5][3] == 7))
                    levelStepTemp = 6;

                if ((levelIndex == 0) && (!atCheckpoint) && (levelData[levelStepTemp][3] == 0))
                {
                    int tempY;

                    if (levelStepTemp == 0)
                        tempY = levelData[levelStepTemp][2] + 25;
                    else
                    if (levelStepTemp == 4)
                        tempY = levelData[levelStepTemp][2] + 5;
                    else
                        tempY = levelData[levelStepTemp][2] - 25;


                    if (levelStepTemp == 8)
                      renderer.addSprite( (levelData[levelStepTemp][1] + 45 - 25) + (random.nextInt() % 3), tempY , 1 , 1, 0);
                    else if (levelStepTemp == 6)
                    renderer.addSprite( (levelData[levelStepTemp][1] + (random.nextInt() % 3)), tempY , 1 , 1, 0);
                    else if (levelStepTemp == 7)
                    renderer.addSprite( (levelData[levelStepTemp][1] - 45 + (random.nextInt() % 3)), tempY , 1 , 1, 0);
                    else if (levelStepTemp == 4)
                        renderer.addSprite((levelData[levelStepTemp][1] - 10) + (random.nextInt() % 3), tempY , 1 , 1, 0);
                    else
                    renderer.addSprite( (levelData[levelStepTemp][1] - 25) + (random.nextInt() % 3), tempY , 1 , 1, 0);


                    //right beam
                    if (levelStepTemp == 4)
                        renderer.addSprite( (levelData[levelStepTemp][1] +  5 + renderer.spriteData[65][1]) + (random.nextInt() % 3), tempY, 3, 1, 0);
                    else if (levelStepTemp == 8)
                      renderer.addSprite( (levelData[levelStepTemp][1] + 45 + renderer.spriteData[80][1]) + (random.nextInt() % 3), tempY, 3, 1, 0);
                    else if (levelStepTemp == 6)
                    renderer.addSprite( (levelData[levelStepTemp][1] + 25 + renderer.spriteData[spriteFrame][1]) + (random.nextInt() % 3), tempY, 3, 1, 0);
                    else if (levelStepTemp == 7)
                    renderer.addSprite( (levelData[levelStepTemp][1] + 30 + renderer.spriteData[spriteFrame][1]) + (random.nextInt() % 3), tempY, 3, 1, 0);
                    else
                        renderer.addSprite((levelData[levelStepTemp][1] + renderer.spriteData[spriteFrame][1]) + (random.nextInt() % 3), tempY, 3, 1, 0);
                }

                animFrame = (animFrame > 20) ? 1 : (byte)(animFrame + 1);
            }
        }// try
        catch (Exception e)
        {}
    }

    public void updateIntro()
    {
        try
        {
            spriteFrame = 259;

            boolean onScreen         = isInView(cursorX, cursorY);

            tileCode     = getTile    (playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);

            int tempAddX = 0;
            int poleFrame;
            int tempFlagX;
            int tempFlagY;

            if (state == 0)
            {
              // check for collisions with snoozle 2-----------------------------------------------------------------------------
                if (isTouching((posX - renderer.spriteData[280][3]),
                (posY - renderer.spriteData[280][4]),
                renderer.spriteData[280][1],
                renderer.spriteData[280][2])
               )
                {
                  if ((isEnabled()) && (enemyY < 0))
                    {
                        state      = 1;
                        actionId = 4;
                        stateTimer = 0;
                    }
                    else
                        grounded = false;

                  levelStep    = 2;

                  poleFrame = ( (animFrame > 10) ? 1 : 0) + 280;
                    animFrame = ((animFrame > 20) ? 0 : (byte)(animFrame + 1));
                }
                else
                    poleFrame = 280;

                if ((inGame) && (soundEnabled))
                {
                    poleFrame += (animFrame > 10) ? 1 : 0;
                    animFrame    = (animFrame > 20) ? 0 : (byte)(animFrame + 1);
                }

                // animate the flag
                if (bobTimer <= 2)
                {
                    spriteFrame = 259;
                    tempAddX = 0;
                }
                else if (((bobTimer > 2) && (bobTimer <= 5)) || (bobTimer > 8) )
                {
                  spriteFrame = 260;
                  tempAddX = 0;
                }
                else if ((bobTimer > 5) && (bobTimer <= 8))
                {
                    spriteFrame = 259;
                    tempAddX    = 4;
                }

                bobTimer = (bobTimer > 10) ? 0 : (byte)(bobTimer + 1);

                tempFlagX  = posX;
                tempFlagY  = posY;

              if (playerX > (posX-20))
              {
                    if ((enemyX == -100) && (enemyY == -100))
                    {
                        enemyX = 235;
                        enemyY = 165;
                    }

                    if ((enemyY > (playerY2 - 10)) && (enemyY < (playerY2 + 10)))
                    {
                      animState = 19;
                      playerX -= 20;
                    }
                    else
                    {
                      enemyX += 2;
                      enemyY += 10;
                    }
                }
            }// If JACK action != 0
            else
            {
                if (stateTimer < 3)
                {
                  tempFlagY = (posY - 184) >> 2;
                  tempFlagX = (posX - 252) >> 2;
                  spriteFrame = 261;
                }
                else if (stateTimer < 6)
                {
                  tempFlagY = (posY - 184) >> 1;
                  tempFlagX = (posX - 252) >> 1;
                  spriteFrame = 262;
                }
                else
                {
                  spriteFrame = 263;
                  tempFlagX = 252;
                  tempFlagY = 184;
                }

                if (stateTimer++ > 7)
                  stateTimer = 7;

                if ((playerX > 344) && (animState == 1))
				{
				  animState = 8;
				}

				if ((playerY2 < 264) && (animState == 8))
				  animState = 0;

                if ((tileCode == 98) && (animState == 0))
                  animState = 7;

                if ((tileCode == 103) && (animState == 7))
                  animState = 0;

                poleFrame = 280;
            }

            if (onScreen)
            {
                renderer.addSprite( tempFlagX,  tempFlagY, spriteFrame , 1, tempAddX);
                renderer.addSprite( posX,  posY, poleFrame , 1, 0);
                if (stateTimer < 3)
                {
                  renderer.addSprite( posX,  posY - 20, (bobTimer % 3) + 287 , 1, tempAddX);
                }
            }
            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        }// try

        catch (Exception e)
        {
        }
    }

    public int accentIndex(char code)
    {
        int spacer;

        switch (code)
        {
          case 'À':
          case 'È':
          case 'Ì':
          case 'Ò':
          case 'Ù':
            spacer = 2;
            break;

          case 'Á':
          case 'É':
          case 'Í':
          case 'Ó':
          case 'Ú':
            spacer = 1;
              break;

          case 'Ä':
          case 'Ë':
          case 'Ï':
          case 'Ö':
          case 'Ü':
            spacer = 4;
            break;

          case 'Ñ':
            spacer = 5;
            break;

          case 'Ç':
            spacer = 6;
            break;

          case 'Â':
          case 'Ê':
          case 'Î':
          case 'Ô':
          case 'Û':
            spacer = 3;
            break;

          default:
            spacer = 0;
        }

        return spacer;
    }

    int keyAction(int action)
    {
        int result;

        switch (action)
        {
            case 34:
                result = 5;
                break;
            case 0:
            case 13:
                result = 6;
                break;

            default:
                result = 2;
        }

        return result;
    }

    /**
     * Sums largeFontWidths for the string. A backslash adds no width. If it is followed by 'a' to 'j',
     * that character adds none either; any other escaped character is measured as itself. A
     * trailing backslash throws, and the width counted so far is returned.
     */
    int textWidth(String str)
    {
        char k;
        int  i, totlen = 0;

        try
        {
            // preprocess command codes
            for (i = 0; i < str.length(); i++)
            {
                k = str.charAt(i);

                if (k == '\\')
                {
                    k = str.charAt(++i);

                    // Command codes taken here
                    if ((k >= 'a') && (k <= 'j'))
                        continue;
                }
                else if (k == '¡')
                {
                  k = 133;
                }
                else if (k == '¿')
                {
                   k = 134;
                }

                // Characters outside 32 to 135 are folded by toAsciiLetter before lookup, since
                // largeFontWidths is indexed from 32 and needs at least 104 entries.
                if ((k < 32) || (k > 135))
                    k = toAsciiLetter(k);

                totlen += largeFontWidths[(int)k - 32];
            }// For i.. chars in String
        }// Try
        catch (Exception e)
        {
        }

        return totlen;
    }

    /**
     * Runs frames until GameView.exitFlag is nonzero. State 13 is handled inline at 40 ms per
     * frame; every other state goes through drawScreen at 50 ms. exitState 1 leaves the loop at
     * once.
     */
    public void runGameLoop()
    {
        long frameStart;

        try
        {
            gameState2      = 4;
            difficultyLevel = (byte)menuIndex;
          setMessage(1);

            while (GameView.exitFlag == 0)
            {
                renderer.clearCommands();
                frameStart = System.currentTimeMillis();

                // Snapshot of the state before this frame, so drawFrame runs only on frames where
                // the state did not change.
                int tempState2 = gameState2;

                switch (gameState2)
                {

                case 13:

                    try
                    {
                      if ((musicMode == 1) && (musicPlayer != null) && (musicPlayer.getState() != Player.STARTED))
                          playMusic(1, -1);

                      frameDelay = 40;

                        if ((inGame) && (gameView.keyStates[14]) && (!GameView.midlet.paused))
                        {
                        resetInputFlags();

                          setMessage(6);

                          inGame         = false;
                          followingPath  = false;
                          spawnX     = initialX;
                          spawnY     = initialY;

                            cursorX   = spawnX + 120;
                            cursorY      = spawnY + 160 - 25;

                          if ((levelIndex == 0) && (atCheckpoint))
                          {
                                  blockedLeft = true;
                                  blockedUp      = true;
                                  blockedDown = true;
                                  blockedRight   = true;
                          }
                          else
                            blockedLeft = blockedUp = blockedDown = blockedRight = false;

                            blinking = showMessage = followingPath = false;
                            moveCounter  = 0;
                            messageTicks   = 0;
                        }
                        else if (((!inGame) && (gameView.keyStates[14])) || (GameView.midlet.paused))
                        {
                            resetInputFlags();

                            gameState2    = 1;

                        difficultyLevel = 0;

                          setMessage(1);

                            if (inGame)
                            {
                                if (GameView.midlet.paused)
                                    inGame = true;
                                else
                                    inGame = false;
                            }
                            else
                                inGame = false;

                      GameView.midlet.paused = false;
                      leftBound         = 0;

                      stopMusic();
                        }

                        if (levelLoaded)
                      paint();
                    }
                    catch (Exception e)
          {
          }
          break;

                default:

                    frameDelay = 50;

                    drawScreen();

                    if (exitState == 1)
                      return;

                    break;
                }// Switch gameState2

                // advance the frame counter
                frameTick = (frameTick < 32767) ? (short)(frameTick + 1) : 0;

                // Clearing the animation states on the exit sense.
                if (tempState2 == gameState2)
                  drawFrame();

                // wait for the rest of the frame time
                while ((System.currentTimeMillis() - frameStart) < frameDelay) Thread.yield();
            }// Exitflag !
        }// Try

        catch (Exception e)
        {}
    }

    /**
     * Mode 0 loads and mode 1 saves; other values only open and close the store. The record layout
     * is five (UTF name, int score) pairs, then unlockedLevels bytes, the highestLevel byte, soundEnabled and
     * menuIndex. Load and save must keep this exact order, and unlockedLevels must have the same length
     * on both sides.
     */
    public void persistData(byte mode)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("SNOOZLEBERG", true);

            if (mode == 0)
            {
                if (rs.getNumRecords() > 0)
                {
                    byte[] persistentDataNames = rs.getRecord(1);

                    if (persistentDataNames != null)
                    {
                        ByteArrayInputStream bais = new ByteArrayInputStream(persistentDataNames);
                        DataInputStream      dis    = new DataInputStream(bais);

                        for (byte j = 0; j < scores.length; j++)
            {
                playerNames[j] = dis.readUTF();
                            scores[j] = dis.readInt();
            }

            for (byte j = 0; j < unlockedLevels.length; j++)
              unlockedLevels[j] = dis.readByte();

            highestLevel = dis.readByte();

                        soundEnabled = dis.readBoolean();
                        menuIndex    = dis.readInt();

                        dis.close();
                        bais.close();
                    }
                }
          else
              soundEnabled = false;

            }
            else if (mode == 1)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
              DataOutputStream      dos  = new DataOutputStream(baos);

                for (byte j = 0; j < scores.length; j++)
            {
                    dos.writeUTF(playerNames[j]);
                    dos.writeInt(scores[j]);
            }

            for (byte j = 0; j < unlockedLevels.length; j++)
              dos.writeByte(unlockedLevels[j]);

                dos.writeByte(highestLevel);

                dos.writeBoolean(soundEnabled);
                dos.writeInt(menuIndex);

                byte[] b = baos.toByteArray();

                dos.close();
                baos.close();

                if (rs.getNumRecords() == 0)
                  rs.addRecord(b, 0, b.length);
                else
                    rs.setRecord(1, b, 0, b.length);
            }

            rs.closeRecordStore();
        }

        catch (Exception e)
        {}
    }

    /**
     * Does nothing while musicMode is 0. A count of -1 loops the track until stopped.
     * currentTrack changes only after start succeeds.
     */
    public void playMusic(int track, int count)
    {
        if (musicMode != 0)
        {
            stopMusic();

            try
            {
                InputStream inputstream = MIDletBridge.getResourceAsStream(this.getClass(), "/"+track+".mid");
                musicPlayer = Manager.createPlayer(inputstream, "audio/midi");
                musicPlayer.realize();
                musicPlayer.setLoopCount(count);
                musicPlayer.start();

                currentTrack = track;
            }
            catch (Exception  e)
          {
          }
        }
    }

    // Method designed to draw text wherever we want.
    public void drawText(String str, int x, int y, int type, int align, int bigfont)
    {
        try
        {
            // centering the text to the screen
            x += renderer.cameraX;
            y += renderer.cameraY;

            int max = (bigfont == 0) ? 109 : 135;

            // text codes
            switch (align)
            {
                case 17:
                    x -= textWidth(str) / 2;
                    break;
                case 40:
                    x -= textWidth(str);
                    break;
            }

            // draw the text
            for (int i = 0; i < str.length(); i++)
            {
                char k = str.charAt(i);

                int  accentChar;
                int  glyph;
                int  glyphY;

                if (k == '¡')
                  k = 133;
                else if (k == '¿')
                  k = 134;

                if ((k >= 32) && (k <= max))
                {
                    accentChar = 0;
            }
                else
            {
                    accentChar = accentIndex(k);
                    k          = toAsciiLetter(k);
                }

                // Command codes taken here
                if (k == '\\')
                {
                    // get the command char
                    char k2 = str.charAt(++i);

                    if ((k2 >= 32) && (k2 <= max))
                    {
                        glyph      = k2;
                        accentChar = 0;
                    }
                    else
                    {
                        accentChar = accentIndex(k2);
                        glyph      = toAsciiLetter(k2);
                    }

                    if (glyph > 108)
                        glyphY = y;
                    else if (glyph > 106)
                        glyphY = y + 2;
                    else if (glyph > 105)
                        glyphY = y + 5;
                    else
                        glyphY = y - 9;

                    if (glyph < 107)
                    {
                        // get one more char
                        char k3 = str.charAt(++i);

                        if (k3 == '¡')
                            k3 = 133;
                        else if (k3 == '¿')
                            k3 = 134;

                        // lowercase letters in this bitmask get the mark 2 pixels lower
                        int markY = ((k3 >= 'a') && (k3 <= 'z') && (((1 << (k3 - 97)) & 0x3f7f055) != 0)) ? glyphY + 2 : glyphY;

                        if ((k3 < 32) || (k3 > max))
                        {
                            accentChar = accentIndex(k3);
                            k3          = toAsciiLetter(k3);

                            if (k3 == '¡')
                                k3 = 133;
                            else if (k3 == '¿')
                                k3 = 134;
                        }

                        // mark centered over the next char, measured once it is folded
                        renderer.addText((largeFontWidths[(int)k3 - 32] / 2) + x - (largeFontWidths[glyph - 32] / 2), markY, glyph + 26, type, bigfont);

                        glyphY = y;
                        glyph  = k3;
                    }
                }
                else
                {
                    glyph  = k;
                    glyphY = y;
                }

                // cursor character
                renderer.addText(x, glyphY, glyph, type, bigfont);

                switch (accentChar)
                {
                    case 0:
                        break;

                    case 1:// Á É Í Ó Ú
                        if (glyph == 'I')
                            renderer.addText(x + 1, glyphY - 9, 122 + 4, type, bigfont);
                        else
                            renderer.addText(x + 2, glyphY - 9, 122 + 4, type, bigfont);
                        break;
                    case 2:// À È Ì Ò Ù
                        if (glyph == 'I')
                            renderer.addText(x, glyphY - 9, 122 + 5, type, bigfont);
                        else
                            renderer.addText(x + 1, glyphY - 9, 122 + 5, type, bigfont);
                        break;
                    case 3:// Â Ê Î Ô Û
                        if (glyph == 'I')
                            renderer.addText(x - 1, glyphY - 9, 122 + 2, type, bigfont);
                        else
                            renderer.addText(x, glyphY - 9, 122 + 2, type, bigfont);
                        break;
                    case 4:// Ä Ë Ï Ö Ü
                        if (glyph == 'I')
                            renderer.addText(x - 1, glyphY - 10, 122 + 6, type, bigfont);
                        else
                            renderer.addText(x, glyphY - 10, 122 + 6, type, bigfont);
                        break;
                    case 5:// Ñ
                        renderer.addText(x - 1, glyphY - 9, 122 + 9, type, bigfont);
                        break;
                    case 6:// Ç
                        renderer.addText(x + 1, glyphY + 3, 122 + 4, type, bigfont);
                        break;
                }

                x  += largeFontWidths[glyph - 32];
            }// For i length
        }
        catch (Exception e)
        {
        }
    }// DrawText


   /**
    * Hits when the point (cursorX, cursorY) lies inside the box widened by 4 px left and right,
    * with all edges exclusive. With x 100 and width 20, cursorX 97..123 hits. It is always false
    * while inGame is set.
    */
   public boolean isTouching(int x, int y, int width, int height) {
      boolean touching = false;

      try {
         if(inGame) {
            return false;
         }

         if(this.cursorX > x - 4 && this.cursorX < x + width + 4 && this.cursorY > y && this.cursorY < y + height) {
            touching = true;
         }
      } catch (Exception ex) {
      }

      return touching;
   }

   public void updateWalker() {
      try {
         this.spriteFrame = 203;
         boolean inView = this.isInView(this.cursorX, this.cursorY);
         this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
         this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
         if(this.state == 0) {
            if(this.isTouching((int)this.posX - renderer.spriteData[this.spriteFrame][3], (int)this.posY - renderer.spriteData[this.spriteFrame][4], renderer.spriteData[this.spriteFrame][1], renderer.spriteData[this.spriteFrame][2])) {
               if(this.isEnabled() && !this.isArmed) {
                  this.state = 1;
                  this.actionId = 2;
                  this.stateTimer = 0;
               } else {
                  this.grounded = false;
               }

               this.spriteFrame += animFrame > 10?1:0;
               animFrame = (byte)(animFrame > 20?0:animFrame + 1);
            }

            if(inGame && GameLevel.soundEnabled) {
               this.spriteFrame += animFrame > 10?1:0;
               animFrame = (byte)(animFrame > 20?0:animFrame + 1);
            }
         } else {
            if(this.stateTimer >= 4 && this.stateTimer <= 76) {
               if(this.stateTimer >= 4 && this.stateTimer <= 76) {
                  this.spriteFrame += 3;
               }
            } else {
               this.spriteFrame += 2;
            }

            if(this.isArmed && this.stateTimer > 5) {
               --this.stateTimer;
            }

            if(this.stateTimer++ == 80) {
               this.state = 0;
            }
         }

         if(animState == 8 && this.levelStep == 31 - levelOffsets[levelIndex] && animState != 1) {
            animState = 15;
         }

         if(animState == 9 && this.groundState == 1 && this.levelStep == 32 - levelOffsets[levelIndex] && animState != 15) {
            animState = 1;
         }

         if(this.collides((int)this.posX - renderer.spriteData[this.spriteFrame][3], (int)this.posY - renderer.spriteData[this.spriteFrame][4], renderer.spriteData[this.spriteFrame][1] - 10, renderer.spriteData[this.spriteFrame][2], playerX - 5, playerY2 + spriteHeight - 5, 5, 8, 31)) {
            this.isArmed = true;
            if(this.levelStep == 31 - levelOffsets[levelIndex]) {
               if(this.state == 0 && animState != 8) {
                  animState = 8;
                  levelData[this.levelStep - 1][6] = 6;
                  levelData[this.levelStep - 1][7] = 5;
               } else if(this.state == 1 && animState != 9) {
                  ++this.levelStep;
                  animState = 9;
                  levelData[this.levelStep - 1][6] = 5;
                  levelData[this.levelStep - 1][7] = 5;
               }
            }
         } else {
            this.isArmed = false;
         }

         if(inView) {
            renderer.addSprite((int)this.posX - 17, (int)this.posY + 62, 202, 1, 0);
            renderer.addSprite((int)this.posX, (int)this.posY, this.spriteFrame, 1, 0);
         }

         this.stateSlots[4] = this.stateTimer;
         this.stateSlots[3] = this.state;
      } catch (Exception ex) {
      }

   }

   public void drawGoalMarkers() {
      try {
         if(animState == 15 && playerY2 > 220 && playerX < 280 && this.coins < 3) {
            ++this.coins;
         }

         if(this.blinkCounter > 0 && animState == 15 && this.frameTick % 4 == 0) {
            this.blinkCounter = this.blinkCounter > 0?this.blinkCounter - 1:0;
         }

         if(animState == 9 && playerX > 285 && !this.exitBlocked) {
            if(this.frameTick % 4 == 0) {
               this.blinkCounter = this.blinkCounter < 2?this.blinkCounter + 1:0;
            }

            if(this.blinkCounter == 2) {
               animState = 15;
               this.cycleIndex = 0;
            }
         }

         renderer.addSprite(296, 112, 228, 1, 0);
         renderer.addSprite(373, 114, 229, 1, 0);
         renderer.addSprite(377, this.baseY, 245, 1, 0);
      } catch (Exception ex) {
      }

   }

   public void updateBoss() {
      try {
         this.spriteFrame = 248;
         boolean inView = this.isInView(this.cursorX, this.cursorY);
         this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
         this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
         if(this.state == 0) {
            if(this.isTouching((int)this.posX - renderer.spriteData[this.spriteFrame][3], (int)this.posY - renderer.spriteData[this.spriteFrame][4], renderer.spriteData[this.spriteFrame][1], renderer.spriteData[this.spriteFrame][2])) {
               if(this.isEnabled()) {
                  this.state = 2;
                  this.actionId = 2;
                  this.stateTimer = 0;
               } else {
                  this.grounded = false;
               }

               this.spriteFrame += animFrame > 10?1:0;
               animFrame = (byte)(animFrame > 20?0:animFrame + 1);
            }

            if(inGame && GameLevel.soundEnabled) {
               this.spriteFrame += animFrame > 10?1:0;
               animFrame = (byte)(animFrame > 20?0:animFrame + 1);
            }

            this.displayValue = 0;
            this.clipTop = 115;
            this.clipRight = 474;
            if(playerX > 448 && animState != 24 && animState != 16) {
               animState = 15;
            }
         } else if(this.state == 1) {
            ++this.stateTimer;
            if(this.stateTimer % 2 == 0 && this.displayValue < 2) {
               ++this.displayValue;
               this.clipTop += 56;
            }

            if(playerX > 448 && animState != 3 && animState != 1 && animState != 15 && animState != 16) {
               animState = 24;
            }

            if(animState == 24 && playerY2 > 232 && this.displayValue == 2) {
               animState = 3;
               this.clipRight -= 2;
               this.clipTop += 5;
               this.levelStep = 6;
            }

            if(this.groundState == 1 && playerX > 460 && this.displayValue >= 2 && animState == 3) {
               animState = 1;
            }
         } else if(playerX > 448) {
            animState = 15;
         }

         if(inView) {
            if(this.state == 2) {
               this.spriteFrame = 250;
               // posX is read from stateSlots[1] each tick and never stored back, so the offset
               // only moves where this tick draws the sprite.
               this.posX = (short)(this.posX + 40);
               ++this.stateTimer;
               if(this.stateTimer == 5) {
                  this.state = 3;
                  this.stateTimer = 0;
               }
            } else if(this.state == 3) {
               this.spriteFrame = 251;
               this.posX = (short)(this.posX + 80);
               ++this.stateTimer;
               if(this.stateTimer == 5) {
                  this.state = 1;
                  this.stateTimer = 0;
               }
            } else if(this.state == 1) {
               this.spriteFrame = 251;
               this.posX = (short)(this.posX + 75);
            }

            renderer.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
            renderer.addPrimitive(255, 102, 65, 129, 0);
            renderer.addPrimitive(this.posX - 1, this.posY, 440, 0, 1);
            renderer.addPrimitive(this.posX + 1, this.posY, 443, 0, 1);
            renderer.addPrimitive(255, 123, 118, 137, 0);

            for(int step = 1; step < 5; ++step) {
               renderer.addPrimitive(this.posX + step % 2, this.posY, step + 440, 0, 1);
            }
         }

         this.stateSlots[4] = this.stateTimer;
         this.stateSlots[3] = this.state;
         renderer.addSprite(this.clipRight, this.clipTop, this.displayValue % 3 + 252, 1, 0);
      } catch (Exception ex) {
      }

   }

   public void updateMovement() {
      try {
         int limit;
         int dy;
         int dx;
         if(inGame && this.followingPath) {
            // scripted movement: each path entry holds dx, dy, duration and a done flag
            ++this.pathTicks;
            if(this.cutscenePath[this.pathStep][3] == 0) {
               spawnX += this.cutscenePath[this.pathStep][0] * 4;
               spawnY += this.cutscenePath[this.pathStep][1] * 4;
               this.cursorX += this.cutscenePath[this.pathStep][0] * 4;
               this.cursorY += this.cutscenePath[this.pathStep][1] * 4;
            }

            if(this.pathTicks >= this.cutscenePath[this.pathStep][2]) {
               this.pathTicks = 0;
               this.cutscenePath[this.pathStep][3] = 1;
               ++this.pathStep;
               if(this.pathStep > 3) {
                  inGame = false;
                  this.followingPath = false;
                  this.setMessage(6);
               }
            }
         } else {
            if(this.cameraOffset > 0) {
               this.cameraOffset += this.acceleration;
               this.acceleration -= 64;
               if(this.acceleration < 64) {
                  this.acceleration = 64;
               }
            }

            if(this.cameraOffset > 2048) {
               this.cameraOffset = 2048;
            }

            if(animState != 15 && animState != 16 && animState != 19) {
               dy = 0;
               dx = 0;
            } else {
               dx = playerX - this.cursorX >> 2;
               dy = playerY2 + spriteHeight - this.cursorY >> 2;
               if(dx > 48) {
                  dx = 48;
               }

               if(dx < -48) {
                  dx = -48;
               }

               if(dy > 48) {
                  dy = 48;
               }

               if(dy < -48) {
                  dy = -48;
               }

               this.resetInputFlags();
            }

            if(this.isRightHeld() && !this.blockedUp) {
               spawnX = this.cursorX > 120 && spawnX < renderer.mapPixelWidth - 240?spawnX + (this.cameraOffset >> 8):spawnX;
               this.cursorX = this.cursorX < renderer.mapPixelWidth - 12?this.cursorX + (this.cameraOffset >> 8):this.cursorX;
            }

            if(this.isLeftHeld() && !this.blockedLeft) {
               spawnX = this.cursorX < renderer.mapPixelWidth - 120 && spawnX > 0?spawnX - (this.cameraOffset >> 8):spawnX;
               this.cursorX = this.cursorX > 12?this.cursorX - (this.cameraOffset >> 8):this.cursorX;
            }

            if(this.isUpHeld() && !this.blockedDown) {
               spawnY = this.cursorY < renderer.mapPixelHeight - 160 && spawnY > 0?spawnY - (this.cameraOffset >> 8):spawnY;
               this.cursorY = this.cursorY > 12?this.cursorY - (this.cameraOffset >> 8):this.cursorY;
            }

            if(this.isDownHeld() && !this.blockedRight) {
               if(this.atCheckpoint) {
                  limit = 60;
               } else {
                  limit = 12;
               }

               spawnY = this.cursorY > 160 && spawnY < renderer.mapPixelHeight - 320?spawnY + (this.cameraOffset >> 8):spawnY;
               this.cursorY = this.cursorY < renderer.mapPixelHeight - limit - 1?this.cursorY + (this.cameraOffset >> 8):this.cursorY;
               if(this.cursorY > renderer.mapPixelHeight - limit - 1) {
                  this.cursorY = renderer.mapPixelHeight - limit - 1;
               }
            }

            if(!this.active) {
               spawnX += dx;
               this.cursorX += dx;
               spawnY += dy;
               this.cursorY += dy;
            }
         }
      } catch (Exception ex) {
      }

   }

   public void reset() {
      score = 0;
   }

   public void updateSpring() {
      try {
         this.spriteFrame = 197;
         this.index = 201;
         boolean inView = this.isInView(this.cursorX, this.cursorY);
         this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
         this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
         if(this.state == 0) {
            if(this.isTouching((int)this.posX - renderer.spriteData[this.spriteFrame][3], (int)this.posY - renderer.spriteData[this.spriteFrame][4], renderer.spriteData[this.spriteFrame][1], renderer.spriteData[this.spriteFrame][2])) {
               if(this.isEnabled() && this.padTicks <= 0) {
                  this.state = 1;
                  this.actionId = 2;
                  this.stateTimer = 0;
               } else {
                  this.grounded = false;
               }

               if(!this.onPad) {
                  this.spriteFrame += animFrame > 10?1:0;
                  this.index = 201;
               } else {
                  this.spriteFrame += 0 * (animFrame > 10?1:1);
                  this.index = animFrame > 10?199:201;
               }

               animFrame = (byte)(animFrame > 20?0:animFrame + 1);
            }

            if(this.onPad) {
               this.spriteFrame += 0;
               this.index = animFrame > 10?199:201;
            }

            if(inGame && GameLevel.soundEnabled) {
               if(!this.onPad) {
                  this.spriteFrame += animFrame > 10?1:0;
                  this.index = 201;
               } else {
                  this.spriteFrame += 0 * (this.padTicks % 3);
                  this.index = this.padTicks % 3 == 0?199:201;
               }

               animFrame = (byte)(animFrame > 20?0:animFrame + 1);
            }

            if(this.onPad) {
               this.spriteFrame += 0;
               this.index = animFrame > 10?199:201;
            }
         } else {
            this.spriteFrame += 3;
            this.index = 201;
            if(this.onPad && this.stateTimer > 50) {
               this.stateTimer = 40;
            }

            if(this.stateTimer++ == 80) {
               this.state = 0;
            }
         }

         if(this.collides(145, 292, 20, 15, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 30) && animState == 8) {
            animState = 1;
            playerY2 += 3;
         }

         if(this.collides(125, 308, 10, 10, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 30) && this.levelStep == 29 - levelOffsets[levelIndex]) {
            this.cycleIndex = 0;
            animState = 8;
            ++this.levelStep;
            levelData[this.levelStep - 1][6] = 10;
            levelData[this.levelStep - 1][7] = 8;
         }

         if(this.collides(210, 290, 30, 10, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 30)) {
            ++this.padTicks;
            this.onPad = true;
         } else {
            this.onPad = false;
         }

         if(this.onPad) {
            if(this.state == 1 && this.levelStep == 30 - levelOffsets[levelIndex]) {
               ++this.levelStep;
            } else if(this.state == 0 && this.padTicks > 30 && animState != 16) {
               animState = 16;
               if(musicMode == 2) {
                  this.playMusic(5, 1);
               }
            }
         }

         if(inView) {
            if(this.state == 0) {
               renderer.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
            }

            renderer.addSprite(160, 283, this.index, 1, 0);
            if(this.state == 1) {
               renderer.addSprite(this.posX, (int)this.posY + 12, this.spriteFrame, 1, 0);
            }
         }

         this.stateSlots[4] = this.stateTimer;
         this.stateSlots[3] = this.state;
      } catch (Exception ex) {
      }

   }

   public void updateSwitchDoor() {
      try {
         this.spriteFrame = 211;
         boolean inView = this.isInView(this.cursorX, this.cursorY);
         this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
         this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
         if(this.groundState == 0 && (animState == 0 || animState == 1) && this.levelStep == this.stateSlots[0] - levelOffsets[levelIndex]) {
            animState = 15;
         }

         if(this.state == 0) {
            if(this.isTouching((int)this.posX - renderer.spriteData[this.spriteFrame][3], (int)this.posY - renderer.spriteData[this.spriteFrame][4], renderer.spriteData[this.spriteFrame][1], renderer.spriteData[this.spriteFrame][2])) {
               if(this.isEnabled() && !this.doorOpen) {
                  this.state = 1;
                  this.actionId = 7;
                  this.stateTimer = 0;
               } else {
                  this.grounded = false;
               }

               this.spriteFrame += animFrame > 10?1:0;
               animFrame = (byte)(animFrame > 20?0:animFrame + 1);
            }

            if(inGame && GameLevel.soundEnabled) {
               this.spriteFrame += animFrame > 10?1:0;
               animFrame = (byte)(animFrame > 20?0:animFrame + 1);
            }
         } else {
            this.spriteFrame += 2;
         }

         if(this.collides(425, 308, 20, 10, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 32) && this.levelStep == 32 - levelOffsets[levelIndex] && !this.doorOpen) {
            ++this.levelStep;
            this.doorOpen = true;
         }

         if(this.collides(432, 178, 60, 8, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 32) && this.doorOpen) {
            animState = 0;
         }

         if(this.collides(380, 180, 10, 10, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 32) && this.doorOpen) {
            this.doorOpen = false;
         }

         int doorFrame = 0;
         if(this.doorOpen) {
            ++this.stateTimer;
            if(this.state != 1) {
               if(this.stateTimer > 0 && this.stateTimer < 5 || this.stateTimer >= 10 && this.stateTimer < 15) {
                  doorFrame = 1;
               } else if(this.stateTimer > 5 && this.stateTimer < 10) {
                  doorFrame = 2;
               } else {
                  doorFrame = 0;
               }

               if(this.stateTimer > 11) {
                  animState = 16;
                  if(musicMode == 2) {
                     this.playMusic(5, 1);
                  }
               }

               // For the first 7 ticks after opening, the player is pulled a quarter of the way
               // in, capped at 48 px. From tick 8 playerHidden is set, and animState 16 follows from
               // tick 12.
               if(this.stateTimer > 7) {
                  this.playerHidden = true;
               } else {
                  int dx = playerX - this.cursorX >> 2;
                  int dy = playerY2 + spriteHeight - this.cursorY >> 2;
                  if(dx > 48) {
                     dx = 48;
                  }

                  if(dx < -48) {
                     dx = -48;
                  }

                  if(dy > 48) {
                     dy = 48;
                  }

                  if(dy < -48) {
                     dy = -48;
                  }

                  spawnX += dx;
                  this.cursorX += dx;
                  spawnY += dy;
                  this.cursorY += dy;
               }
            } else if(animState == 1) {
               animState = 8;
               levelData[this.levelStep - 1][6] = 4;
               levelData[this.levelStep - 1][7] = 10;
               doorFrame = 0;
            } else {
               doorFrame = 0;
            }
         }

         if(inView) {
            renderer.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
            renderer.addSprite((int)this.posX - 14, (int)this.posY + 31 - 8, 208 + doorFrame, 1, 0);
            renderer.addSprite((int)this.posX + 26, (int)this.posY + 54 - 8, 207, 1, 0);
            if(this.state == 0) {
               renderer.addSprite((int)this.posX + 12, (int)this.posY - 13 - 8, 216, 1, 0);
               renderer.addSprite((int)this.posX + 14, (int)this.posY - 35 - 8, 214, 1, 0);
               renderer.addSprite((int)this.posX + 20, (int)this.posY - 35 - 8 - 30, 214, 1, 0);
            } else {
               renderer.addSprite((int)this.posX + 20, (int)this.posY - 90, 214, 1, 0);
               renderer.addSprite((int)this.posX + 12 - 17, (int)this.posY + 14, 217, 1, 0);
               renderer.addSprite((int)this.posX + 14 - 13, (int)this.posY - 11, 215, 1, 0);
               renderer.addSprite((int)this.posX + 35 - 13, (int)this.posY - 11 - 38, 215, 1, 0);
            }
         }

         this.stateSlots[4] = this.stateTimer;
         this.stateSlots[3] = this.state;
      } catch (Exception ex) {
      }

   }

   public void updateCannon() {
      try {
         this.spriteFrame = 264;
         boolean inView = this.isInView(this.cursorX, this.cursorY);
         this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
         this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
         int drawX = 327;
         int drawY = 119;
         if(this.state == 0) {
            if(this.isTouching((int)this.posX - renderer.spriteData[this.spriteFrame][3], (int)this.posY - renderer.spriteData[this.spriteFrame][4], renderer.spriteData[this.spriteFrame][1], renderer.spriteData[this.spriteFrame][2])) {
               if(this.isEnabled()) {
                  this.state = 1;
                  this.actionId = 3;
                  this.stateTimer = 0;
                  this.cycleTimer = 0;
               } else {
                  this.grounded = false;
               }

               this.spriteFrame += animFrame > 10?1:0;
               animFrame = (byte)(animFrame > 20?0:animFrame + 1);
            }

            if(inGame && GameLevel.soundEnabled) {
               this.spriteFrame += animFrame > 10?1:0;
               animFrame = (byte)(animFrame > 20?0:animFrame + 1);
            }

            drawX = this.posX;
            drawY = this.posY;
            if(this.cycleTimer++ > 100) {
               this.cycleTimer = 0;
            }

            if(this.cycleTimer > 30 && this.cycleTimer <= 40) {
               renderer.addPrimitive(255, 221, 127, 50, 0);
               renderer.addPrimitive(drawX - 100 + 17, drawY - 140 + 43, 19, 42, 5);
               renderer.addPrimitive(297, 200, 3, 8, 5);
            }

            if(this.cycleTimer > 40 && this.cycleTimer < 50) {
               renderer.addSprite(320, 208, 278 + (this.cycleTimer >> 1) % 2, 1, 0);
            }

            if(this.cycleTimer > 60) {
               renderer.addClip(216, 248, 48, 40, 1);
               renderer.addSprite(315 - this.cycleTimer, 288, 284 + (this.cycleTimer >> 1) % 2, 1, 0);
               renderer.addClip(renderer.cameraX, renderer.cameraY, 240, 320, 2);
               if(playerX > 216 && playerX < 264 && animState == 0) {
                  animState = 16;
                  if(musicMode == 2) {
                     this.playMusic(5, 1);
                  }
               }
            }
         } else {
            if(this.stateTimer++ > 10) {
               this.stateTimer = 10;
            }

            drawX = 327;
            drawY = 119;
         }

         if(inView) {
            renderer.addSprite(drawX, drawY, this.spriteFrame, 1, 0);
            renderer.addSprite(327, 119, 271 + this.state, 1, 0);
         }

         this.stateSlots[4] = this.stateTimer;
         this.stateSlots[3] = this.state;
      } catch (Exception ex) {
      }

   }

   // Maps accented capitals to their plain letter; anything else becomes '$'.
   public char toAsciiLetter(char letter) {
      char plain;
      switch(letter) {
      case '\u00c0':
      case '\u00c1':
      case '\u00c2':
      case '\u00c4':
         plain = 'A';
         break;
      case '\u00c7':
         plain = 'C';
         break;
      case '\u00c8':
      case '\u00c9':
      case '\u00ca':
      case '\u00cb':
         plain = 'E';
         break;
      case '\u00cc':
      case '\u00cd':
      case '\u00ce':
      case '\u00cf':
         plain = 'I';
         break;
      case '\u00d1':
         plain = 'N';
         break;
      case '\u00d2':
      case '\u00d3':
      case '\u00d4':
      case '\u00d6':
         plain = 'O';
         break;
      case '\u00d9':
      case '\u00da':
      case '\u00db':
      case '\u00dc':
         plain = 'U';
         break;
      default:
         plain = '$';
      }

      return plain;
   }

   public boolean isInView(int x, int y) {
      boolean inView = false;

      try {
         if(levelIndex != 0) {
            return true;
         }

         if(x > renderer.cameraX - 60 && x < renderer.cameraX + 240 + 60 && y > renderer.cameraY - 60 && y < renderer.cameraY + 320 + 60) {
            inView = true;
         }
      } catch (Exception ex) {
      }

      return inView;
   }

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
                renderer.unloadImage(4);
                renderer.addPrimitive(255, 166, 188, 231, 0);
                renderer.addPrimitive(renderer.cameraX, renderer.cameraY, 240, 320, 5);
                if (gameState2 == 16 || gameState2 == 23) {
                    String buffer = textTable[9][gameState2 == 23 ? 56 : 16][0] + textTable[9][19][0];
                    drawText(textTable[9][gameState2 == 23 ? 56 : 16][0] + textTable[9][GameView.spinCounter % 3 + 17][0], 120 - (textWidth(buffer) >> 1), 160, 1, 36, 1);
                }
            } else {
                try {
                    renderer.addImage(renderer.cameraX, renderer.cameraY, 4, 20, 0);
                } catch (Exception e) {
                }
            }

            if (((gameState2 == 14) || gameState2 == 0)) {
                if (gameState2 == 14) {
                    renderer.addImage(renderer.cameraX, renderer.cameraY, 3, 20, 0);
                    // start a new random streak every so often
                    if (streakLength++ > streakMaxLength && frameTick % 200 == 0) {
                        streakLength = 0;
                        streakX = Math.abs((random.nextInt() % 240) >> 1) + 20;
                        streakY = Math.abs(random.nextInt() % 80) + 40;
                        streakStepX = 1;
                        dirY = Math.abs(random.nextInt() % 2) == 0 ? 1 : -1;
                    }
                    if (streakLength <= streakMaxLength) {
                        for (int a = 0; a < streakLength; a++) {
                            // The loop runs only while a < streakLength, so the divisor is at least
                            // 1. Dot brightness rises from baseColor toward 255 along the streak,
                            // with each dot 3 pixels further on.
                            int color = baseColor + (255 - baseColor) * a / streakLength;
                            renderer.addPrimitive(255, color, color, color, 0);
                            renderer.addPrimitive(streakX + (a * 3 * streakStepX), streakY + (a * 3 * dirY), 2, 2, 5);
                        }
                    }

                    if ((frameTick & 8) != 0) {
                        bulletX = Math.abs(random.nextInt() % 240);
                        bulletY = Math.abs(random.nextInt() % 160);
                        coinCount = 0;
                    } else {
                        coinCount += (frameTick % 8 < 4) ? (frameTick % 8) * 20 : ((4 - (frameTick % 8))) * 20;
                        renderer.addPrimitive(255, coinCount + 126, coinCount + 126, coinCount + 126, 0);
                        renderer.addPrimitive(renderer.cameraX + bulletX, renderer.cameraY + bulletY, Math.abs(random.nextInt() % 2) + 2, Math.abs(random.nextInt() % 2) + 2, 5);
                    }
                    if (frameTick % 5 == 0) {
                        cycleIndex = (cycleIndex < 8) ? cycleIndex + 1 : 0;
                    }
                    renderer.addSprite(140, 280, cycleIndex + 10, 0, 4);
                }
            }
        } catch (Exception e) {
        }
    }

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
            if (isUpHeld()) {
                // Only one key is handled per call, in this order. Letters wrap: A steps back to
                // Z, and Z steps forward to A. With scoreRank -1 the array access throws and
                // the catch ends the call.
                StringBuffer newName = new StringBuffer(playerNames[scoreRank]);
                if (newName.charAt(cursorColumn) != 'A') {
                    newName.setCharAt(cursorColumn, (char) (newName.charAt(cursorColumn) - 1));
                } else {
                    newName.setCharAt(cursorColumn, 'Z');
                }
                playerNames[scoreRank] = new String(newName);
                resetInputFlags();
            } else if (isDownHeld()) {
                StringBuffer newName = new StringBuffer(playerNames[scoreRank]);
                if (newName.charAt(cursorColumn) != 'Z') {
                    newName.setCharAt(cursorColumn, (char) (newName.charAt(cursorColumn) + 1));
                } else {
                    newName.setCharAt(cursorColumn, 'A');
                }
                playerNames[scoreRank] = new String(newName);
                resetInputFlags();
            } else if (isRightHeld()) {
                if (cursorColumn < (playerNames[scoreRank].length() - 1)) {
                    cursorColumn++;
                }
                resetInputFlags();
            } else if (isLeftHeld() == true) {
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
            boolean active2 = isInView(cursorX, cursorY);
            tileCode = getTile((playerX), playerY2 + spriteHeight);
            groundState = getTileType((playerX), playerY2 + spriteHeight);

            if (state == 0) {
                if (isTouching(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2])) {
                    if (isEnabled() && (playerX < posX)) {
                        state = 1;
                        actionId = 3;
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
                if (animState == 9) {
                    if (playerX > 270) {
                        animState = 15;
                        cycleIndex = 0;
                    }
                }
            } else {
                spriteFrame = 238;
                if (tileCode == 63 && animState == 9) {
                    animState = 8;
                } else if (tileCode == 15 && animState == 8) {
                    animState = 9;
                }
            }
            if (active2) {
                renderer.addSprite(posX - (spriteFrame == 238 ? 15 : 0), posY + (spriteFrame == 238 ? 35 : 0), spriteFrame, 1, 0);
                renderer.addSprite(posX - 70, (posY - 55), 236, 1, 0);
            }

            if (blinkCounter > 0 && !counterHidden) {
                renderer.addSprite(270, 196, blinkCounter + 246 - 1, 1, 0);
            }

            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
        } catch (Exception e) {
        }
    }

    public void drawPlayer() {
        try {
            int spriteCode;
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
            if (!playerHidden) {
                if (!inGame) {
                    if (bonusVisible) {
                        renderer.addClip(168, 248, 48, 46, 1);
                        renderer.addSprite(playerX, playerY2, spriteCode, 0, effectId);
                        renderer.addClip(renderer.cameraX, renderer.cameraY, 240, 320, 2);
                    } else {
                        renderer.addSprite(playerX, playerY2, spriteCode, 0, effectId);
                    }
                }
            }
            if (levelIndex == 1) {
                renderer.addPrimitive(0, 17, 17, 68, 0);
                renderer.addPrimitive(0, 299, 100, 40, 5);

                renderer.addPrimitive(0, 173, 170, 141, 0);
                renderer.addPrimitive(0, 296, 100, 8, 5);
                if (dropTriggered) {
                    int depth2 = dropTimer % 3;
                    renderer.addSprite(568 - (dropTimer * 5), (depth2 * 2) + 335, 115, 1, 0);
                    renderer.addSprite(588 - (dropTimer * 5), (depth2 * 2) + 323, depth2 + 116, 1, 0);
                    renderer.addSprite(654 - (dropTimer * 5), (depth2 * 2) + 323, depth2 + 116, 1, 0);
                }
            } else if (levelIndex == 4) {
                if (prevSprite > 0) {
                    renderer.addSprite(prevPosX, prevPosY, prevSprite, 1, 0);
                }
            } else if (levelIndex == 2) {
                renderer.addSprite(prevPosX, prevPosY, prevSprite, 1, 0);
                renderer.addImage(prevPosX - 2, prevPosY - renderer.images[hp + 8].getHeight(), hp + 8, 17, 0);
                renderer.addSprite(bagX, bagY, bagFrame, 1, 0);
            } else if (levelIndex == 6) {
                renderer.addSprite(enemyX, enemyY, 286, 1, 0);
            }

        } catch (Exception e) {
        }


    }

    public void updatePlayerMovement() {
        try {
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            int monsterSpeed;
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
                if (cycleIndex > 4 && (animState == 7 || animState == 6 || animState == 9 || animState == 8 || animState == 3)) {
                    cycleIndex = 0;
                }
                if (cycleIndex == 0) {
                    active = true;
                    switch (animState) {
                        case 15:
                            if (groundState == 0) {
                                playerY2 += gravity;
                            } else {
                                animState = 16;
                                if (musicMode == 2) {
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
                            livesLeft--;
                            bonus -= 100;
                            if (livesLeft > 0) {
                                // While livesLeft stays positive, gameState2 is set to 23 before
                                // render() so the loading overlay is drawn. Then the level is
                                // reset and play resumes in state 15.
                                clearMessage();
                                gameState2 = 23;
                                stopMusic();
                                render();
                                drawFrame();
                                renderer.setPosition(0, 0);
                                stopMusic();
                                gameState2 = 15;
                                setMessage(2);
                                break;
                            }
                            clearMessage();
                            gameState2 = 23;
                            stopMusic();
                            render();
                            drawFrame();
                            renderer.setPosition(0, 0);
                            insertScore(score);
                            // Once livesLeft is used up, the score is saved and the chapter's
                            // sprites in [start, end) are unloaded. Chapter 0 also unloads from 45
                            // up to its start.
                            for (int a = chapterRanges[chapter][0]; a < chapterRanges[chapter][1]; a++) {
                                renderer.unloadSprite(a);
                            }
                            if (chapter == 0) {
                                for (int a = 45; a < chapterRanges[chapter][0]; a++) {
                                    renderer.unloadSprite(a);
                                }
                            }
                            isExpired = true;
                            renderer.loadImage(4);
                            if (scoreRank == -1) {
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
            boolean active2 = isInView(cursorX, cursorY);

            tileCode = getTile((playerX), playerY2 + spriteHeight);
            groundState = getTileType((playerX), playerY2 + spriteHeight);
            if ((groundState == 0 && (animState == 0 || animState == 1)) && (stateSlots[0] - levelOffsets[levelIndex]) == levelStep && !finished) {
                animState = 15;
            }

            if (state == 0) {
                if (isTouching(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2])) {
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
                if (contactState == 1 && stateTimer > 6) {
                    stateTimer--;
                }
                if (stateTimer++ == 80) {
                    state = 0;
                }
            }

            if (collides(posX - renderer.spriteData[spriteFrame][3], posY - renderer.spriteData[spriteFrame][4], renderer.spriteData[spriteFrame][1], renderer.spriteData[spriteFrame][2], playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 32)) {
                contacted = true;
                if (state == 0) {
                    contactState = 0;
                } else {
                    contactState = 1;
                }
            }
            if (active2) {
                if (state == 1) {
                    prevPosX = posX;
                    prevPosY = posY;
                    prevSprite = (short) spriteFrame;
                } else {
                    prevPosX = 0;
                    prevPosY = 0;
                    prevSprite = 0;
                    renderer.addSprite(posX, posY, spriteFrame, 1, 0);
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
                renderer.moveCamera(spawnX, spawnY);
                updateEntities();
                drawPlayer();
                drawLevelSprites();
            }
            isExpired = false;

            grounded = true;
            active = false;

            if (bottomText == textTable[9][14][0]) {
                renderer.addSprite(renderer.cameraX + 240 - 30, renderer.cameraY + 320 - 4, 7, 1, 0);
            } else if (message == textTable[9][13][0]) {
                renderer.addSprite(renderer.cameraX + 240 - 30, renderer.cameraY + 320 - 4, 8, 1, 0);
            }

            if (atCheckpoint && frameTick % 20 > 10) {
                drawText(textTable[9][45][0], 119, 59, 0, 17, 1);
                drawText(textTable[9][45][0], 120, 60, 1, 17, 1);
            }
        } catch (Exception ex) {
        }
    }

    public void resetInputFlags() {
        try {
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
        if (renderer.tileIndexData != null) {
            renderer.setPosition(0, 0);
        }
    }

    void clearMessage() {
        message = "";
        bottomText = "";
    }

    public void drawScreen() {
        try {
            actionHeld = isEnabled();
            selectHeld = gameView.keyStates[13];
            pauseHeld = gameView.keyStates[14];
            update();

            if (gameState2 == 17 || gameState2 == 18 || gameState2 == 19 || gameState2 == 20) {
                renderer.addPrimitive(255, 0, 0, 102, 0);
                renderer.addPrimitive(renderer.cameraX, renderer.cameraY, 240, 320, 5);
                renderer.addPrimitive(255, 254, 254, 254, 0);
                renderer.addPrimitive(renderer.cameraX, renderer.cameraY, 239, 319, 4);
            } else {
                render();
            }

            if (gameState2 == 5 || gameState2 == 6 || gameState2 == 7) {
                drawScrollList(textTable[gameState2][0], 8, 120, 100, 1);

            } else if (gameState2 == 11) {
                drawScores(scoreRank);

            } else if (gameState2 == 1 || gameState2 == 2 || gameState2 == 3 || gameState2 == 8 || gameState2 == 0) {
                drawMenu(textTable[gameState2]);

            } else if (gameState2 == 15) {
                drawText(textTable[9][32][0], 120, 150, 1, 17, 1);
                drawText("" + livesLeft, 120, 180, 1, 17, 1);

            } else if (gameState2 == 22) {
                // levels 3..6 are shown under a different number than their index
                int displayLevel = levelIndex;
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
                // The bonus is livesLeft × 100, so 7 shows "700".
                drawText("" + livesLeft * 100, 215, 220, 0, 40, 1);

                drawText("-------------------------------------", 25, 230, 0, 36, 1);

                drawText(textTable[9][30][0], 25, 240, 0, 36, 1);
                drawText("" + score, 215, 240, 0, 40, 1);

            } else if (gameState2 == 24) {

                // Checked after the increment, endingFrame takes values 0..7 and advances every
                // second frame, a 16-frame cycle. The sprites show only at 2..7.
                if (frameTick % 2 == 0) {
                    if (endingFrame++ > 6) {
                        endingFrame = 0;
                    }
                }
                renderer.addImage(renderer.cameraX, renderer.cameraY, 5, 20, 0);

                if (endingFrame > 1) {
                    // The three sprites move diagonally at speeds 2, 4 and 6. At endingFrame = 7
                    // they sit 14, 28 and 42 pixels from their start.
                    renderer.addSprite(renderer.cameraX + 110 + endingFrame * 2, renderer.cameraY + 145 - endingFrame * 2, 290, 1, 0);
                    renderer.addSprite(renderer.cameraX + 110 + endingFrame * 4, renderer.cameraY + 137 - endingFrame * 4, 291, 1, 0);
                    renderer.addSprite(renderer.cameraX + 110 + endingFrame * 6, renderer.cameraY + 129 - endingFrame * 6, 292, 1, 0);
                }
                for (byte x = 0; x < textTable[9][57].length; x++) {
                    drawText(textTable[9][57][x], 120, 15 + x * 12, 1, 17, 1);
                }
                for (byte x = 0; x < textTable[9][58].length; x++) {
                    drawText(textTable[9][58][x], 120, 27 + x * 12, 1, 17, 1);
                }

            } else if (gameState2 == 17) {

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

                if (frameTick % 10 == 0) {
                    cycleIndex = cycleIndex < 8 ? cycleIndex + 1 : 0;
                }

                renderer.addSprite(185, 150, 10 + cycleIndex, 0, 0);
                int textY = 190;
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

                cycleIndex = cycleIndex < 8 ? cycleIndex + 1 : 0;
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

                if (frameTick % 10 >= 5) {
                    cycleIndex = cycleIndex < 10 ? cycleIndex + 1 : 0;
                    renderer.addSprite(130, 105, 48, 0, 0);
                    renderer.addSprite(130, 115, 5, 1, 0);
                } else {
                    renderer.addSprite(130, 105, 47, 0, 0);
                    renderer.addSprite(160 - frameTick % 10 * 4, 115, 4, 0, 0);
                }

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
            boolean inView = isInView(cursorX, cursorY);
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            if (state == 0) {
                if (isTouching(posX - renderer.spriteData[heroTop][3], posY - renderer.spriteData[heroTop][4],
                        renderer.spriteData[heroTop][1], renderer.spriteData[heroTop][2])) {

                    if (isEnabled()) {
                        if (tileCode != 88) {
                            state = 2;
                            actionId = 9;
                            stateTimer = 0;
                        }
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

                if (groundState == 0 && animState == 1 && playerY2 > 190) {
                    animState = 15;
                    cycleIndex = 0;
                }
            } else if (groundState == 0 && animState == 1) {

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

            stateSlots[4] = stateTimer;
            stateSlots[3] = state;
            drawGoalMarkers();
        } catch (Exception e) {
        }
    }

    public void updateFallPhase() {
        try {
            heroTop = 234;
            boolean inView = isInView(cursorX, cursorY);
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            if (state == 0) {
                if (isTouching(posX - renderer.spriteData[heroTop][3], posY - renderer.spriteData[heroTop][4],
                        renderer.spriteData[heroTop][1], renderer.spriteData[heroTop][2])) {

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
            boolean inView = isInView(cursorX, cursorY);
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
            if (state == 0) {
                if (isTouching(posX - renderer.spriteData[heroTop][3], posY - renderer.spriteData[heroTop][4],
                        renderer.spriteData[heroTop][1], renderer.spriteData[heroTop][2])) {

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
                if (stateTimer >= 4 && stateTimer <= 76) {
                    heroTop += 3;
                } else {
                    heroTop += 2;
                }

                if (animState != 15 && animState != 16) {
                    if (stateTimer < 8) {
                        hoverY = hoverY < 32 ? hoverY + 4 : hoverY;
                    } else if (stateTimer > 72) {
                        hoverY = hoverY >= 4 ? hoverY - 4 : hoverY;
                    }
                }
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
            boolean inView = isInView(cursorX, cursorY);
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
                            stateTimer--;
                        }
                        setTileType(11, 172, 1);
                    } else {
                        heroTop += 3;
                        setTileType(11, 172, 0);
                    }
                } else {
                    heroTop += 2;
                    setTileType(11, 172, 0);
                }

                if (playerX > 25 || animState != 0) {
                    stateTimer++;
                }

                if (stateTimer == 80) {
                    state = 0;
                    setTileType(11, 172, 0);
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
            boolean inView = isInView(cursorX, cursorY);
            tileCode = getTile(playerX, playerY2 + spriteHeight);
            groundState = getTileType(playerX, playerY2 + spriteHeight);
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
                if (stateTimer < 10) {
                    blastRadius += 6;
                } else if (stateTimer > 70) {
                    blastRadius -= 6;
                }

                if (finished) {
                    if (stateTimer > 10 && stateTimer < 70) {
                        stateTimer--;
                    }
                }

                if (stateTimer++ == 80) {
                    state = 0;
                }
            }

            int hitX = posX - renderer.spriteData[heroTop][3];
            int hitY = posY - renderer.spriteData[heroTop][4];
            int stompY = hitY + blastRadius;
            int spriteW = renderer.spriteData[heroTop][1];
            int spriteH = renderer.spriteData[heroTop][2];

            if (collides(hitX, stompY, spriteW, spriteH, playerX - 5, playerY2 + spriteHeight - 5, 5, 5, 32)) {
                if (levelStep == 33 - levelOffsets[levelIndex]) {
                    finished = true;
                    levelStep++;
                }
            } else if (finished && levelStep == 34 - levelOffsets[levelIndex]) {
                finished = false;
            }

            if (inView) {
                renderer.addPrimitive(255, 198, 100, 109, 0);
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
