import java.io.DataInputStream;
import java.util.Random;
import javax.microedition.media.Player;

import org.pelbelix.MIDletBridge;

public class GameLevel {
    private static short[][] levelData;
    private static short mapHeight;
    /**
     * Indexed as [section][entry][line], filled by loadMenu.
     */
    public static String[][][] textTable;
    static byte animFrame;
    public static int globalCounter;
    private static int levelIndex;
    private static GameView gameState;
    public static Random random;
    public static boolean soundEnabled;
    static TileMap renderer;
    public static int difficulty2 = 0;
    private static int playerX = 0;
    private static int playerY2 = 1;
    private static int spriteHeight = 3;
    private static int animState = 6;
    private static int counter = 0;
    private static int restTime = 90;
    private static int centerX = 120;
    static boolean inGame = false;
    public static int[] scores = {0, 0, 0, 0, 0};
    public static String[] playerNames = {"JACK", "KATE", "DAVE", "SEAN", "JOHN"};
    /**
     * Indexed by levelIndex. Step targets are computed as 11 or 12 minus this value.
     */
    private static short[] levelOffsets = {0, 9, 15, 23, 29, 36, 36, 43};
    static String message = "";
    static byte difficulty = 1;
    int hitOffsetX;
    int hitOffsetY;
    boolean dirty;
    int animSpeed2;
    short frameTick;
    public int groundState;
    public int playerX2;
    public int playerY;
    public int tileCode;
    int deltaY;
    int menuIndex = 0;
    public byte menuState;
    public int levelStep;
    boolean levelActive;
    byte[] frameSeq;
    public byte cursor;
    byte phase;
    byte facing;
    byte subPhase;
    byte animSpeed3;
    boolean showMessage;
    // Current entity record: [0] type, [1] x, [2] y, [3] state, [4] timer
    short[] stateSlots;
    short stateTimer;
    short state;
    int spriteFrame;
    short posX;
    short posY;
    short effectId;
    boolean completed;
    boolean finished2;
    boolean active;
    int actionId;
    int tickCount;
    int stepDelay;
    int distance;
    private boolean drawLocked;
    boolean hasBonus;
    short lastX;
    short lastY;
    boolean started;
    boolean stopped;
    boolean visible;
    byte[][] animationTable;
    byte sequenceTick;
    byte stepIndex;
    byte stepCount;
    int armX;
    int cooldown;
    boolean exitReached;
    boolean switchPulled;
    boolean frozen;
    boolean endSequence;
    boolean moving;
    boolean locked;
    int offsetY;
    int blinkCounter;
    int baseY;
    boolean blinkActive;
    int lastKey;
    byte keyState;
    int cycleIndex;
    boolean blinking;
    byte queued;
    boolean messageClosed;
    byte markerType;
    boolean grounded;
    byte rank;
    byte[] buffer;
    boolean ready;
    Player musicPlayer;
    int currentTrack;

    private void initTables() {
        try {
            // New arrays holding the defaults replace the static ones.
            playerNames = null;
            scores = null;
            playerNames = new String[]{"JACK", "KATE", "DAVE", "SEAN", "JOHN"};
            scores = new int[]{0, 0, 0, 0, 0};

            frameSeq = new byte[]{1, 0, 0, 0, 0, 0, 0, 0};
        } catch (Exception e) {
        }
    }

    private void updateObstacle() {
        try {
            final boolean b = this.isInView(this.playerX2, this.playerY);
            this.effectId = 0;
            this.spriteFrame = 102;
            if (this.levelActive) {
                this.groundState = this.getTileType(GameLevel.playerX, GameLevel.playerY2 + GameLevel.spriteHeight);
                if (this.groundState == 0 && (GameLevel.animState == 0 || GameLevel.animState == 1)) {
                    // The trigger step depends on the level: 11 minus levelOffsets[levelIndex].
                    // For example, level 1 gives 11 - 9 = 2.
                    if (this.levelStep == 11 - GameLevel.levelOffsets[GameLevel.levelIndex] && this.state == 0) {
                        if (!this.hasBonus) {
                            GameLevel.animState = 15;
                        }
                    }
                } else if (this.groundState == 1 && GameLevel.animState != 0 && GameLevel.animState != 1 && GameLevel.animState != 16 && this.levelStep == 11 - GameLevel.levelOffsets[GameLevel.levelIndex] - 1) {
                    // This reads column 8 of the record before the current step, so levelStep must
                    // be at least 1 here.
                    GameLevel.animState = GameLevel.levelData[this.levelStep - 1][8];
                }
            }
            if (this.state == 0) {
                // spriteData rows are used as [1] width, [2] height, and [3] and [4] offsets
                // subtracted from the anchor position.
                if (this.isTouching((int) this.stateSlots[1] - GameLevel.renderer.spriteData[102][3], (int) this.stateSlots[2] - GameLevel.renderer.spriteData[102][4], GameLevel.renderer.spriteData[102][1], GameLevel.renderer.spriteData[102][2])) {
                    if (this.isEnabled()) {
                        this.actionId = 2;
                        this.state = 1;
                        this.stateTimer = 0;
                        GameLevel.animFrame = 0;
                    } else {
                        this.grounded = false;
                    }
                    // animFrame is tested before incrementing, so it runs 0 to 16 (17 ticks). The
                    // frame gets one added for values 0 to 8.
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
                // While hasBonus holds, the timer is pulled back from 31 to 6 and never reaches
                // 90. State 1 can end only after hasBonus is cleared.
                if (this.hasBonus && this.stateTimer > 30) {
                    this.stateTimer = 5;
                }
                if (++this.stateTimer >= 90) {
                    this.state = 0;
                    this.hasBonus = false;
                }
            }
            // The bar box is offset 12 right and 108 up from the anchor and is 15 high. The player
            // box is 10 by 10 and ends at the foot position.
            if (this.boxesOverlap((int) this.stateSlots[1] - GameLevel.renderer.spriteData[105][3] + 12, (int) this.stateSlots[2] - GameLevel.renderer.spriteData[105][4] - 108, GameLevel.renderer.spriteData[105][1], 15, GameLevel.playerX - 10, GameLevel.playerY2 + GameLevel.spriteHeight - 10, 10, 10, 11)) {
                if (this.state == 1 && this.levelStep == 11 - GameLevel.levelOffsets[GameLevel.levelIndex]) {
                    if (this.groundState == 0 && !this.hasBonus && GameLevel.animState != 15) {
                        // levelStep advances at most once per overlap, because hasBonus stays set
                        // until the boxes separate.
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
                    final TileMap renderer = GameLevel.renderer;
                    final int n = this.stateSlots[1] - 3;
                    final int n2 = this.stateSlots[2] - 108;
                    renderer.addPrimitive(n, n2, 6, 108, 5);
                    final TileMap renderer2 = GameLevel.renderer;
                    final int n3 = this.stateSlots[1] - 3;
                    final int n4 = this.stateSlots[2] - 108;
                    int n5;
                    // The last argument alternates between 0 and 4 each tick.
                    if (this.stateTimer % 2 == 0) {
                        n5 = 0;
                    } else {
                        n5 = 4;
                    }
                    renderer2.addSprite(n3, n4, 105, 1, n5);
                }
                final TileMap renderer4 = GameLevel.renderer;
                final short n6 = this.stateSlots[1];
                final short n7 = this.stateSlots[2];
                final int spriteFrame = this.spriteFrame;
                renderer4.addSprite(n6, n7, spriteFrame, 1, 0);
                // These two sprites sit at fixed level coordinates and are drawn whenever the
                // entity is in view.
                GameLevel.renderer.addSprite(83, 192, 120, 1, 0);
                GameLevel.renderer.addSprite(60, 150, 119, 1, 0);
            }
        } catch (Exception ex) {
        }
    }

    public void updateEntities() {
        try {
            // On level index 2 the last two records are skipped, so they are neither updated nor
            // drawn.
            final int n = GameLevel.levelIndex == 2 ? 2 : 0;
            for (int k = 0; k < GameLevel.levelData.length - n; k++) {
                // stateSlots points at the row of levelData itself, not a copy. The handlers'
                // writes to stateSlots[3] and [4] therefore keep each entity's state and timer
                // from frame to frame.
                this.stateSlots = GameLevel.levelData[k];
                this.stateTimer = this.stateSlots[4];
                this.state = this.stateSlots[3];
                this.posX = this.stateSlots[1];
                this.posY = this.stateSlots[2];
                // Types 21, 22 and any value above 46 match no case and are left untouched. Many
                // types share updateLevelEntities.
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
                        this.updateMover();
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
            // The action sound is played and cleared only when difficulty2 is 2. With any other
            // value actionId stays set after this loop.
            if (this.actionId != 0 && GameLevel.difficulty2 == 2) {
                this.playMusic(this.actionId, 1);
                this.actionId = 0;
            }
            if (this.blinking && this.markerType == 1 && this.frameTick % 20 < 10) {
                GameLevel.renderer.addSprite(this.playerX2, this.playerY - 30, 46, 1, 0);
            }
            if (this.showMessage) {
                this.messageClosed = false;
                // Outside level 0 with sound off, the message closes on its first tick without
                // being drawn.
                if (!GameLevel.soundEnabled && GameLevel.levelIndex != 0) {
                    this.messageClosed = true;
                    this.animSpeed3 = 0;
                    this.showMessage = false;
                } else {
                    // animSpeed3 is tested before it is incremented, so values 0 to 50 pass. The
                    // message closes on its 52nd tick and is still drawn on that tick.
                    if (this.animSpeed3++ > 50) {
                        this.messageClosed = true;
                        this.animSpeed3 = 0;
                        this.showMessage = false;
                    }
                    // The box height is 12 per line plus 16, so three lines give 52. This needs
                    // textTable[9] to hold at least 45 entries. If it does not, the exception
                    // skips only the drawing, because the close counter has already advanced.
                    final int n2 = GameLevel.textTable[9][44].length * 12;
                    GameLevel.renderer.addPrimitive(255, 0, 0, 102, 0);
                    final int n3 = GameLevel.renderer.cameraX + 20;
                    final int n4 = GameLevel.renderer.cameraY + 160 - 8;
                    GameLevel.renderer.addPrimitive(n3, n4, 200, n2 + 16, 5);
                    GameLevel.renderer.addPrimitive(255, 166, 188, 231, 0);
                    final int n5 = GameLevel.renderer.cameraX + 20;
                    final int n6 = GameLevel.renderer.cameraY + 160 - 8;
                    GameLevel.renderer.addPrimitive(n5, n6, 200, n2 + 16, 4);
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
            final boolean b = this.isInView(this.playerX2, this.playerY);
            this.tileCode = this.getTile(GameLevel.playerX, GameLevel.playerY2 + GameLevel.spriteHeight);
            this.groundState = this.getTileType(GameLevel.playerX, GameLevel.playerY2 + GameLevel.spriteHeight);
            // sequenceTick is a byte. Resetting it once it passes 126 keeps it in 0 to 127, so the
            // increment never wraps it negative.
            if (this.sequenceTick++ > 126) {
                this.sequenceTick = 0;
            }
            if (this.state == 0) {
                // The touch test requires switchPulled to be false, and nothing in this method
                // clears it.
                if (this.isTouching((int) this.posX - GameLevel.renderer.spriteData[this.spriteFrame][3], (int) this.posY - GameLevel.renderer.spriteData[this.spriteFrame][4], GameLevel.renderer.spriteData[this.spriteFrame][1], GameLevel.renderer.spriteData[this.spriteFrame][2]) && !this.switchPulled) {
                    if (this.isEnabled()) {
                        this.state = 1;
                        this.actionId = 8;
                        this.stateTimer = 0;
                        this.switchPulled = true;
                    } else {
                        this.grounded = false;
                    }
                    // Here animFrame cycles 0 to 21 and adds one to the frame for values 11 to 21,
                    // unlike the 0 to 16 cycle in updateObstacle. animFrame is static and shared,
                    // and this branch and the next can both advance it in one tick.
                    this.spriteFrame += ((GameLevel.animFrame > 10) ? 1 : 0);
                    final byte newAnim = (byte) ((GameLevel.animFrame > 20) ? 0 : (GameLevel.animFrame + 1));
                    GameLevel.animFrame = newAnim;
                }
                if (GameLevel.inGame && GameLevel.soundEnabled) {
                    this.spriteFrame += ((GameLevel.animFrame > 10) ? 1 : 0);
                    final byte newAnim = (byte) ((GameLevel.animFrame > 20) ? 0 : (GameLevel.animFrame + 1));
                    GameLevel.animFrame = newAnim;
                }
            } else if (this.stateTimer++ == 60) {
                this.state = 0;
            }
            // Each animationTable row holds an x step, a y step, a step limit and an active flag.
            // The current row is applied every other tick and retired after limit plus one steps.
            // After the third row, exitReached is set and sequenceTick restarts at 0 for the exit
            // frames.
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
            // The sequence ends only while armX lies strictly between -95 and -75, cooldown is
            // back at 0 and the switch has been pulled.
            if (this.armX < -75 && this.armX > -95 && this.cooldown == 0 && this.switchPulled) {
                this.endSequence = true;
            }
            if (b) {
                GameLevel.renderer.addSprite(150, 312, 192, 1, 0);
                if (this.switchPulled) {
                    GameLevel.renderer.addSprite(144, 312, 193, 1, 0);
                } else {
                    final TileMap renderer = GameLevel.renderer;
                    final short posX = this.posX;
                    final short posY = this.posY;
                    final int spriteFrame = this.spriteFrame;
                    renderer.addSprite(posX, posY, spriteFrame, 1, 0);
                }
                if (!this.exitReached) {
                    GameLevel.renderer.addSprite(67, 315, 187, 1, 0);
                }
                GameLevel.renderer.addPrimitive(255, 0, 0, 0, 0);
                for (int j = 0; j < 6; ++j) {
                    GameLevel.renderer.addPrimitive(j + 190, 353 - j, 210 - j, 353 - j, 1);
                }
                if (!this.exitReached) {
                    final TileMap renderer2 = GameLevel.renderer;
                    final int n = 88;
                    final int n2 = 303;
                    final int n3 = 20;
                    // The clip height follows cooldown, so the sprite below is cut shorter as
                    // cooldown goes negative. The next clip restores the full 240 by 320 view at
                    // the camera.
                    renderer2.addClip(n, n2, n3, this.cooldown + 45, 1);
                    GameLevel.renderer.addSprite(88, 303, 188, 1, 0);
                    final TileMap renderer3 = GameLevel.renderer;
                    final int cameraX = GameLevel.renderer.cameraX;
                    renderer3.addClip(cameraX, GameLevel.renderer.cameraY, 240, 320, 2);
                    if (this.cooldown == 0 && this.armX > -86) {
                        final TileMap renderer5 = GameLevel.renderer;
                        final int n4 = 108;
                        final int n5 = 344;
                        final int n6 = this.armX + 84;
                        renderer5.addClip(n4, n5, n6, 6, 1);
                        GameLevel.renderer.addSprite(108, 345, 189, 1, 0);
                        final TileMap renderer6 = GameLevel.renderer;
                        final int cameraX2 = GameLevel.renderer.cameraX;
                        renderer6.addClip(cameraX2, GameLevel.renderer.cameraY, 240, 320, 2);
                    }
                }
                GameLevel.renderer.addPrimitive(255, 0, 0, 0, 0);
                // One line is drawn for every 7 units of negative cooldown, truncated. A cooldown
                // of -20 draws 2 lines, and zero or positive draws none.
                for (int k = 0; k < this.cooldown * -1 / 7; ++k) {
                    GameLevel.renderer.addPrimitive(k + 98, 353 - k, 118 - k, 353 - k, 1);
                }
                if (!this.exitReached && !GameLevel.inGame && !this.endSequence) {
                    final TileMap renderer8 = GameLevel.renderer;
                    final int n7 = this.armX + 194;
                    final int n8 = this.cooldown + 345;
                    final int n9 = this.sequenceTick % 2 + 185;
                    renderer8.addSprite(n7, n8, n9, 1, 0);
                }
                if (this.exitReached) {
                    // With sequenceTick restarted at 0, ticks 0 to 3 show sprite 190 and ticks 4
                    // to 6 show sprite 191. From tick 7 on, animState is set and the track is
                    // requested again on every such tick.
                    if (this.sequenceTick < 7) {
                        final TileMap renderer9 = GameLevel.renderer;
                        final int n10 = this.posX + 20;
                        final int n11 = this.posY + 26;
                        final int n12 = this.sequenceTick / 4 + 190;
                        renderer9.addSprite(n10, n11, n12, 1, 0);
                        GameLevel.renderer.addSprite(this.posX + 20, this.posY + 26, this.sequenceTick / 4 + 190, 1, 4);
                    } else {
                        GameLevel.animState = 16;
                        if (GameLevel.difficulty2 == 2) {
                            this.playMusic(5, 1);
                        }
                    }
                    // finished2 is set from tick 5, before the exit frames stop at tick 7.
                    if (this.sequenceTick > 4) {
                        this.finished2 = true;
                    }
                }
                GameLevel.renderer.addPrimitive(255, 0, 0, 0, 0);
                GameLevel.renderer.addPrimitive(1, 0, 0, 0, 9);
                final TileMap renderer10 = GameLevel.renderer;
                final int n13 = this.armX + 194;
                renderer10.addPrimitive(194, 352, n13, 352, 1);
                final TileMap renderer12 = GameLevel.renderer;
                final int n14 = this.armX + 195;
                renderer12.addPrimitive(194, 352, n14, 352, 1);
                final TileMap renderer14 = GameLevel.renderer;
                final int n15 = this.armX + 196;
                renderer14.addPrimitive(196, 353, n15, 353, 1);
                final TileMap renderer16 = GameLevel.renderer;
                final int n16 = this.armX + 197;
                renderer16.addPrimitive(196, 353, n16, 353, 1);
                GameLevel.renderer.addPrimitive(0, 0, 0, 0, 9);
                if (this.state == 1) {
                    GameLevel.renderer.addSprite(130, 331, 194, 1, 0);
                    final TileMap renderer18 = GameLevel.renderer;
                    final int n17 = this.stateTimer % 2 + 195;
                    renderer18.addSprite(119, 352, n17, 1, 0);
                }
            }
            this.stateSlots[4] = this.stateTimer;
            this.stateSlots[3] = this.state;
        } catch (Exception ex2) {
        }
    }

    void loadMenu() {
        try {
            // menuIndex values outside 0 to 4 leave the name as "/MENU_" with no letter.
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
            // The resource path is absolute, so the anchor class only selects the loader.
            final DataInputStream dataInputStream = new DataInputStream(MIDletBridge.getResourceAsStream(new Object().getClass(), docType));
            // The format is a byte count of sections; for each section, a byte count of entries;
            // for each entry, a byte count of strings; then the strings in modified UTF-8. Counts
            // are signed bytes, so each must be at most 127. A negative count throws and leaves
            // textTable partly built.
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
            // The progress counter advances only when the whole file has been read.
            ++GameView.loadProgress;
            this.clearState();
        } catch (Exception ex2) {
        }
    }

    public void loadGame() {
        // Any exception stops the remaining steps silently, so fields set later, such as random,
        // keep their previous values.
        try {
            persistData((byte) 0);
            ++GameView.loadProgress;
            clearState();
            TileMap.tileImageCount = 12;
            TileMap.tileSetCount = 7;
            GameLevel.renderer.largeCellWidth = 11;
            GameLevel.renderer.largeCellHeight = 11;
            GameLevel.renderer.smallCellWidth = 11;
            GameLevel.renderer.smallCellHeight = 11;
            GameLevel.renderer.smallCellBase = 0;
            ++GameView.loadProgress;
            clearState();
            GameLevel.renderer.spriteData = new byte[293][];
            ++GameView.loadProgress;
            clearState();
            // pngAtt holds a short count followed by that many short frame offsets, then a short
            // sprite count with four bytes per sprite.
            final DataInputStream dataInputStream = new DataInputStream(MIDletBridge.getResourceAsStream(this.getClass(), "/pngAtt"));
            GameLevel.renderer.pendingFlag = dataInputStream.readShort();
            GameLevel.renderer.spriteFrameOffsets = new short[GameLevel.renderer.pendingFlag];
            int index = 0;
            while (index < GameLevel.renderer.pendingFlag) {
                GameLevel.renderer.spriteFrameOffsets[index] = dataInputStream.readShort();
                ++index;
            }
            GameLevel.renderer.lastTick = dataInputStream.readShort();
            for (int index2 = 0; index2 < GameLevel.renderer.lastTick; ++index2) {
                // Byte 0 of each record stays 0, and the four read bytes fill slots 1 to 4. The
                // sprite count must not exceed the 293 slots allocated above.
                GameLevel.renderer.spriteData[index2] = new byte[5];
                for (int j = 0; j < 4; ++j) {
                    GameLevel.renderer.spriteData[index2][j + 1] = dataInputStream.readByte();
                }
                ++GameView.loadProgress;
                clearState();
            }
            dataInputStream.close();
            ++GameView.loadProgress;
            clearState();
            GameLevel.renderer.allocateBuffers();
            ++GameView.loadProgress;
            clearState();
            int index2 = 0;
            while (index2 < 6) {
                GameLevel.renderer.loadImage(index2);
                ++GameView.loadProgress;
                clearState();
                ++index2;
            }
            GameLevel.renderer.loadSprites(0, 28);
            this.reset();
            GameLevel.renderer.createBuffer(30, 40);
            this.loadMenu();
            GameLevel.random = new Random();
            ++GameView.loadProgress;
            clearState();
        } catch (Exception ex) {
        }
    }

    public void updateTurret() {
        try {
            this.spriteFrame = 243;
            final boolean b = this.isInView(this.playerX2, this.playerY);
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
                    // baseY is reset on every touch, whether enabled or not.
                    this.baseY = 230;
                    this.spriteFrame += ((GameLevel.animFrame > 10) ? 1 : 0);
                    final byte animSpeed = (byte) ((GameLevel.animFrame > 20) ? 0 : (GameLevel.animFrame + 1));
                    GameLevel.animFrame = animSpeed;
                }
                if (GameLevel.inGame && GameLevel.soundEnabled) {
                    this.spriteFrame += ((GameLevel.animFrame > 10) ? 1 : 0);
                    final byte animSpeed2 = (byte) ((GameLevel.animFrame > 20) ? 0 : (GameLevel.animFrame + 1));
                    GameLevel.animFrame = animSpeed2;
                }
                // State 1 returns to 0 with the timer still at 160. This counts 20 more ticks
                // before clearing the blink and resetting the timer.
                if (this.stateTimer >= 160 && ++this.stateTimer == 180) {
                    this.blinkActive = false;
                    this.blinkCounter = 0;
                    this.stateTimer = 0;
                }
            } else if (this.state == 1) {
                ++this.stateTimer;
                // After 160 ticks in state 1, the entity moves back up 20, undoing the two steps,
                // and baseY drops 40.
                if (this.stateTimer == 160) {
                    this.baseY -= 40;
                    final short n = this.stateSlots[2];
                    this.stateSlots[2] = (short) (n - 20);
                    this.state = 0;
                }
            }
            // States 2 and 3 each last 5 ticks and move the entity down 10. Leaving state 3 gives
            // 4, which maps to 1, so the entity ends 20 lower and blinking starts.
            if (this.state >= 2) {
                ++this.stateTimer;
                if (this.stateTimer == 5) {
                    final short n2 = this.stateSlots[2];
                    this.stateSlots[2] = (short) (n2 + 10);
                    this.state = (short) ((this.state >= 2) ? (this.state + 1) : ((int) this.state));
                    this.state = ((this.state == 4) ? ((short) 1) : this.state);
                    this.stateTimer = 0;
                    if (this.state == 1) {
                        this.blinkActive = true;
                    }
                }
            }
            // Two ticks into state 1, baseY rises 40. This matches the 40 subtracted at tick 160,
            // so baseY ends where it started.
            if (this.state == 1 && this.stateTimer == 2) {
                this.baseY += 40;
            }
            if (b) {
                final TileMap renderer = GameLevel.renderer;
                final short posX = this.posX;
                final short posY = this.posY;
                final int spriteFrame = this.spriteFrame;
                renderer.addSprite(posX, posY, spriteFrame, 1, 0);
                final TileMap renderer2 = GameLevel.renderer;
                final int n3 = this.posX + 13;
                final int n4 = this.posY - 13;
                renderer2.addSprite(n3, n4, 242, 1, 0);
                final TileMap renderer3 = GameLevel.renderer;
                final int n5 = this.posX + 13;
                final int n6 = this.posY - 23;
                renderer3.addSprite(n5, n6, 242, 1, 0);
                final TileMap renderer4 = GameLevel.renderer;
                final int n7 = this.posX + 13;
                final int n8 = this.posY - 33;
                renderer4.addSprite(n7, n8, 242, 1, 0);
                final TileMap renderer5 = GameLevel.renderer;
                final int n9 = this.posX + 13;
                // These two links sit at fixed heights 167 and 177, while the three above follow
                // posY.
                final int n10 = 167;
                renderer5.addSprite(n9, n10, 242, 1, 0);
                final TileMap renderer6 = GameLevel.renderer;
                final int n11 = this.posX + 13;
                final int n12 = 177;
                renderer6.addSprite(n11, n12, 242, 1, 0);
            }
            this.stateSlots[4] = this.stateTimer;
            this.stateSlots[3] = this.state;
        } catch (Exception ex2) {
        }
    }

    public void stopMusic() {
        if (GameLevel.difficulty2 == 0 || this.musicPlayer == null) {
            return;
        }
        try {
            // 400 is Player.STARTED. Only a started player is stopped before being released.
            if (this.musicPlayer.getState() == 400) {
                this.musicPlayer.stop();
            }
            // With difficulty2 at 1, the release is spaced by 100 ms pauses and a garbage
            // collection. With 0, the method returns before touching the player.
            if (GameLevel.difficulty2 == 1) {
                Thread.sleep(100L);
                this.musicPlayer.deallocate();
                Thread.sleep(100L);
                this.musicPlayer.close();
                Thread.sleep(100L);
                this.musicPlayer = null;
                // currentTrack -1 marks that no track is loaded.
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
            boolean b = this.isInView(this.playerX2, this.playerY);
            this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
            this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
            if (this.state == 0) {
                // The index expressions evaluate to 3 and 4, the same offsets the other entities
                // use.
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
                // Only in the idle state does reaching x 340 in animState 9 switch to animState
                // 15.
                if (playerX >= 340 && animState == 9) {
                    cycleIndex = 0;
                    animState = 15;
                }
            } else {
                // While the lift is not idle, a player on tile 78 in animState 9 is moved up 8 and
                // switched to animState 8.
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
                // The rise happens only inside the in-view block, so state 2 advances only while
                // visible. It lifts by 4 per tick (offsets 0, 4, 8, 12, 16) until the fifth tick
                // switches to state 1.
                if (this.state == 2) {
                    this.spriteFrame = 239;
                    n4 = this.posY - this.stateTimer * 4;
                    if (++this.stateTimer == 5) {
                        this.state = 1;
                        this.stateTimer = 0;
                    }
                }
                // This runs on the same tick as the switch from state 2, so the held position posY
                // - 22 is drawn at once.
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

}
