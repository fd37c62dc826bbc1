/**
 * Per-object update routines for one level's special objects. Static fields are shared by every
 * instance. So animState, animFrame, levelData and the player position that one object changes are
 * what all the others see. Instance fields hold one object's own state.
 */
public class GameLevel {

   private static short[][] levelData;
   static byte animFrame;
   public static int counter;
   private static int levelIndex;
   private static int spawnY;
   private static int spawnX;
   public static boolean soundEnabled;
   static TileMap tileMap;
   public static int difficulty2 = 0;
   private static int playerX = 0;
   private static int playerY2 = 1;
   private static int spriteHeight = 3;
   private static int animState = 6;
   private static int levelTimer = 0;
   private static int scrollMargin = 120;
   static boolean inGame = false;
   /**
    * Indexed by levelIndex, which must stay in 0..7. Step numbers below are written as a constant
    * minus this offset; for example, levelIndex 1 turns 31 into 22.
    */
   private static short[] levelOffsets = {0, 9, 15, 23, 29, 36, 36, 43};
   short[][] cutscenePath;
   short frameTick;
   public int groundState;
   public int playerX2;
   public int playerY;
   public int tileCode;
   boolean visible = false;
   public int cameraOffset = 0;
   public final int levelId;
   public int acceleration;
   public int levelStep;
   boolean paused;
   byte facing;
   byte animSpeed;
   short[] stateSlots;
   short stateTimer;
   short state;
   int spriteFrame;
   short posX;
   short posY;
   boolean finished2;
   boolean dead;
   int actionId;
   int index;
   int depth;
   short hp;
   boolean locked;
   boolean active;
   boolean jumping;
   boolean hidden;
   boolean onPad;
   byte padTicks;
   boolean isArmed;
   boolean doorOpen;
   int coins;
   int blinkCounter;
   int baseY;
   boolean exitBlocked;
   public int displayValue;
   public int clipRight;
   public int clipTop;
   int cycleTimer;
   byte animStep;
   boolean bonusStarted;
   int cycleIndex;
   boolean blockedLeft;
   boolean blockedUp;
   boolean blockedDown;
   boolean blockedRight;
   boolean atCheckpoint;
   byte pathStep;
   byte pathTicks;
   boolean followingPath;
   boolean grounded;
   boolean actionUsed;

   /**
    * Hits when the point (playerX2, playerY) lies inside the box widened by 4 px left and right,
    * with all edges exclusive. With x 100 and width 20, playerX2 97..123 hits. It is always false
    * while inGame is set.
    */
   public boolean isTouching(int x, int y, int width, int height) {
      boolean touching = false;

      try {
         if(inGame) {
            return false;
         }

         if(this.playerX2 > x - 4 && this.playerX2 < x + width + 4 && this.playerY > y && this.playerY < y + height) {
            touching = true;
         }
      } catch (Exception ex) {
      }

      return touching;
   }

   /**
    * One tick of the walker: state 0 waits for contact, and state 1 runs a timed animation of
    * about 80 ticks. Any exception ends the tick early and skips the stateSlots write at the end.
    */
   public void updateWalker() {
      try {
         this.spriteFrame = 203;
         boolean inView = this.isInView(this.playerX2, this.playerY);
         this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
         this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
         if(this.state == 0) {
            if(this.isTouching((int)this.posX - tileMap.spriteData[this.spriteFrame][3], (int)this.posY - tileMap.spriteData[this.spriteFrame][4], tileMap.spriteData[this.spriteFrame][1], tileMap.spriteData[this.spriteFrame][2])) {
               if(this.isEnabled() && !this.isArmed) {
                  this.state = 1;
                  this.actionId = 2;
                  this.stateTimer = 0;
               } else {
                  this.grounded = false;
               }

               // animFrame is shared and runs 0..21 before wrapping, so the second image shows for
               // 11 of every 22 advances. It advances again below when inGame and sound are both
               // on, so it can step twice in one tick.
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

            // With the increment below, this holds stateTimer still while isArmed and above 5. So
            // state 1 does not run out while the player stays on the collider.
            if(this.isArmed && this.stateTimer > 5) {
               --this.stateTimer;
            }

            // Compares the value before the increment: state returns to 0 when the timer was 80,
            // which leaves it at 81.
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

         if(this.collides((int)this.posX - tileMap.spriteData[this.spriteFrame][3], (int)this.posY - tileMap.spriteData[this.spriteFrame][4], tileMap.spriteData[this.spriteFrame][1] - 10, tileMap.spriteData[this.spriteFrame][2], playerX - 5, playerY2 + spriteHeight - 5, 5, 8, 31)) {
            this.isArmed = true;
            // Reacts only at one step of the sequence. levelStep must be at least 1, since it
            // indexes levelData[levelStep - 1].
            if(this.levelStep == 31 - levelOffsets[levelIndex]) {
               if(this.state == 0 && animState != 8) {
                  animState = 8;
                  levelData[this.levelStep - 1][6] = 6;
                  levelData[this.levelStep - 1][7] = 5;
               } else if(this.state == 1 && animState != 9) {
                  // levelStep is raised first, so the writes below go to the new step's row.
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
            tileMap.addSprite((int)this.posX - 17, (int)this.posY + 62, 202, 1, 0);
            tileMap.addSprite((int)this.posX, (int)this.posY, this.spriteFrame, 1, 0);
         }

         // stateSlots needs at least 5 entries; slots 3 and 4 mirror state and timer after every
         // completed tick.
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

         // blinkCounter steps 0, 1, 2 once every 4 frameTick values, and reaching 2 sets state 15.
         // While state is 15 it counts back down at the same rate.
         if(animState == 9 && playerX > 285 && !this.exitBlocked) {
            if(this.frameTick % 4 == 0) {
               this.blinkCounter = this.blinkCounter < 2?this.blinkCounter + 1:0;
            }

            if(this.blinkCounter == 2) {
               animState = 15;
               this.cycleIndex = 0;
            }
         }

         tileMap.addSprite(296, 112, 228, 1, 0);
         tileMap.addSprite(373, 114, 229, 1, 0);
         tileMap.addSprite(377, this.baseY, 245, 1, 0);
      } catch (Exception ex) {
      }

   }

   /**
    * Boss sequence: state 0 waits for contact, then states 2 and 3 each last 5 ticks before state
    * 1, which has no end. The moves between 2, 3 and 1 happen only inside the inView block.
    */
   public void updateBoss() {
      try {
         this.spriteFrame = 248;
         boolean inView = this.isInView(this.playerX2, this.playerY);
         this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
         this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
         if(this.state == 0) {
            if(this.isTouching((int)this.posX - tileMap.spriteData[this.spriteFrame][3], (int)this.posY - tileMap.spriteData[this.spriteFrame][4], tileMap.spriteData[this.spriteFrame][1], tileMap.spriteData[this.spriteFrame][2])) {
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
            // displayValue rises on every second tick up to 2. clipTop goes 115, 171, 227, and the
            // frame drawn at the end goes 252, 253, 254.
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
               // The offset is added to posX on every visible tick, not once; the short cast wraps
               // past 32767.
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

            tileMap.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
            tileMap.addPrimitive(255, 102, 65, 129, 0);
            tileMap.addPrimitive(this.posX - 1, this.posY, 440, 0, 1);
            tileMap.addPrimitive(this.posX + 1, this.posY, 443, 0, 1);
            tileMap.addPrimitive(255, 123, 118, 137, 0);

            for(int step = 1; step < 5; ++step) {
               tileMap.addPrimitive(this.posX + step % 2, this.posY, step + 440, 0, 1);
            }
         }

         this.stateSlots[4] = this.stateTimer;
         this.stateSlots[3] = this.state;
         tileMap.addSprite(this.clipRight, this.clipTop, this.displayValue % 3 + 252, 1, 0);
      } catch (Exception ex) {
      }

   }

   /**
    * Per-tick movement. spawnX and spawnY shift by the same amounts as the player position, each
    * inside its own bounds.
    */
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
               this.playerX2 += this.cutscenePath[this.pathStep][0] * 4;
               this.playerY += this.cutscenePath[this.pathStep][1] * 4;
            }

            // An entry already marked done still waits out its duration but no longer moves
            // anything. The path ends after the fourth entry, so cutscenePath needs at least 4
            // rows.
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
            // cameraOffset is read as a fixed-point value with 8 fraction bits (>> 8 below). It
            // grows by acceleration, which drops by 64 per tick to a floor of 64, and only once it
            // is already positive. Example: acceleration 256 adds 256, 192, 128, 64, 64, and so
            // on.
            if(this.cameraOffset > 0) {
               this.cameraOffset += this.acceleration;
               this.acceleration -= 64;
               if(this.acceleration < 64) {
                  this.acceleration = 64;
               }
            }

            // The cap of 2048 limits a move to 2048 >> 8 = 8 px per tick.
            if(this.cameraOffset > 2048) {
               this.cameraOffset = 2048;
            }

            if(animState != 15 && animState != 16 && animState != 19) {
               dy = 0;
               dx = 0;
            } else {
               // Closes a quarter of the gap each tick, capped at 48 px: a gap of 100 gives 25 and
               // a gap of 300 gives 48. The arithmetic shift rounds down, so gaps of 1..3 give 0
               // while -1..-3 give -1.
               dx = playerX - this.playerX2 >> 2;
               dy = playerY2 + spriteHeight - this.playerY >> 2;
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

               this.updateAutoMove();
            }

            if(this.isFlagSet() && !this.blockedUp) {
               spawnX = this.playerX2 > 120 && spawnX < tileMap.worldWidth - 240?spawnX + (this.cameraOffset >> 8):spawnX;
               this.playerX2 = this.playerX2 < tileMap.worldWidth - 12?this.playerX2 + (this.cameraOffset >> 8):this.playerX2;
            }

            if(this.isSecondKeyHeld() && !this.blockedLeft) {
               spawnX = this.playerX2 < tileMap.worldWidth - 120 && spawnX > 0?spawnX - (this.cameraOffset >> 8):spawnX;
               this.playerX2 = this.playerX2 > 12?this.playerX2 - (this.cameraOffset >> 8):this.playerX2;
            }

            if(this.isFirstKeyHeld() && !this.blockedDown) {
               spawnY = this.playerY < tileMap.worldHeight - 160 && spawnY > 0?spawnY - (this.cameraOffset >> 8):spawnY;
               this.playerY = this.playerY > 12?this.playerY - (this.cameraOffset >> 8):this.playerY;
            }

            // The floor keeps 60 px clear at a checkpoint and 12 px elsewhere.
            if(this.isDownHeld() && !this.blockedRight) {
               if(this.atCheckpoint) {
                  limit = 60;
               } else {
                  limit = 12;
               }

               spawnY = this.playerY > 160 && spawnY < tileMap.worldHeight - 320?spawnY + (this.cameraOffset >> 8):spawnY;
               this.playerY = this.playerY < tileMap.worldHeight - limit - 1?this.playerY + (this.cameraOffset >> 8):this.playerY;
               // Clamped after the step, so a step of up to 8 px cannot end below the floor.
               if(this.playerY > tileMap.worldHeight - limit - 1) {
                  this.playerY = tileMap.worldHeight - limit - 1;
               }
            }

            // The pull computed above is applied only while active is false.
            if(!this.active) {
               spawnX += dx;
               this.playerX2 += dx;
               spawnY += dy;
               this.playerY += dy;
            }
         }
      } catch (Exception ex) {
      }

   }

   public void reset() {}

   /**
    * index selects the separate pad sprite (199 or 201), drawn at a fixed spot.
    */
   public void updateSpring() {
      try {
         this.spriteFrame = 197;
         this.index = 201;
         boolean inView = this.isInView(this.playerX2, this.playerY);
         this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
         this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
         if(this.state == 0) {
            if(this.isTouching((int)this.posX - tileMap.spriteData[this.spriteFrame][3], (int)this.posY - tileMap.spriteData[this.spriteFrame][4], tileMap.spriteData[this.spriteFrame][1], tileMap.spriteData[this.spriteFrame][2])) {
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
            // Standing on the pad holds stateTimer between 40 and 51, so state 1 lasts until the
            // player leaves.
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

         // Colliders here use fixed world coordinates. This one moves the sequence from step 29 to
         // 30, counted relative to the level offset.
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
               if(difficulty2 == 2) {
                  this.playMusic(5, 1);
               }
            }
         }

         if(inView) {
            if(this.state == 0) {
               tileMap.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
            }

            tileMap.addSprite(160, 283, this.index, 1, 0);
            if(this.state == 1) {
               tileMap.addSprite(this.posX, (int)this.posY + 12, this.spriteFrame, 1, 0);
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
         boolean inView = this.isInView(this.playerX2, this.playerY);
         this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
         this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
         // stateSlots[0] holds the step number at which this object takes over.
         if(this.groundState == 0 && (animState == 0 || animState == 1) && this.levelStep == this.stateSlots[0] - levelOffsets[levelIndex]) {
            animState = 15;
         }

         if(this.state == 0) {
            if(this.isTouching((int)this.posX - tileMap.spriteData[this.spriteFrame][3], (int)this.posY - tileMap.spriteData[this.spriteFrame][4], tileMap.spriteData[this.spriteFrame][1], tileMap.spriteData[this.spriteFrame][2])) {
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

         // Stepping here at step 32 opens the door once. The spot at 380,180 closes it again, and
         // 432,178 sets animState 0 while it is open.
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
               // doorFrame by stateTimer: 1..4 and 10..14 give 1, 6..9 give 2, and 5 or 15 and
               // above give 0.
               if(this.stateTimer > 0 && this.stateTimer < 5 || this.stateTimer >= 10 && this.stateTimer < 15) {
                  doorFrame = 1;
               } else if(this.stateTimer > 5 && this.stateTimer < 10) {
                  doorFrame = 2;
               } else {
                  doorFrame = 0;
               }

               if(this.stateTimer > 11) {
                  animState = 16;
                  if(difficulty2 == 2) {
                     this.playMusic(5, 1);
                  }
               }

               // For the first 7 ticks after opening, the player is pulled a quarter of the way
               // in, capped at 48 px. From tick 8 finished2 is set, and animState 16 follows from
               // tick 12.
               if(this.stateTimer > 7) {
                  this.finished2 = true;
               } else {
                  int dx = playerX - this.playerX2 >> 2;
                  int dy = playerY2 + spriteHeight - this.playerY >> 2;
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
                  this.playerX2 += dx;
                  spawnY += dy;
                  this.playerY += dy;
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
            tileMap.addSprite(this.posX, this.posY, this.spriteFrame, 1, 0);
            tileMap.addSprite((int)this.posX - 14, (int)this.posY + 31 - 8, 208 + doorFrame, 1, 0);
            tileMap.addSprite((int)this.posX + 26, (int)this.posY + 54 - 8, 207, 1, 0);
            if(this.state == 0) {
               tileMap.addSprite((int)this.posX + 12, (int)this.posY - 13 - 8, 216, 1, 0);
               tileMap.addSprite((int)this.posX + 14, (int)this.posY - 35 - 8, 214, 1, 0);
               tileMap.addSprite((int)this.posX + 20, (int)this.posY - 35 - 8 - 30, 214, 1, 0);
            } else {
               tileMap.addSprite((int)this.posX + 20, (int)this.posY - 90, 214, 1, 0);
               tileMap.addSprite((int)this.posX + 12 - 17, (int)this.posY + 14, 217, 1, 0);
               tileMap.addSprite((int)this.posX + 14 - 13, (int)this.posY - 11, 215, 1, 0);
               tileMap.addSprite((int)this.posX + 35 - 13, (int)this.posY - 11 - 38, 215, 1, 0);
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
         boolean inView = this.isInView(this.playerX2, this.playerY);
         this.tileCode = this.getTile(playerX, playerY2 + spriteHeight);
         this.groundState = this.getTileType(playerX, playerY2 + spriteHeight);
         int drawX = 327;
         int drawY = 119;
         if(this.state == 0) {
            if(this.isTouching((int)this.posX - tileMap.spriteData[this.spriteFrame][3], (int)this.posY - tileMap.spriteData[this.spriteFrame][4], tileMap.spriteData[this.spriteFrame][1], tileMap.spriteData[this.spriteFrame][2])) {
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
            // cycleTimer loops 0..101, and the windows below use its value after the increment.
            // 31..40 draws primitives, and 41..49 alternates sprites 278 and 279 every 2 ticks.
            // 61..101 slides a sprite, clipped to a 48x40 box, left from x 254 to 214.
            if(this.cycleTimer++ > 100) {
               this.cycleTimer = 0;
            }

            if(this.cycleTimer > 30 && this.cycleTimer <= 40) {
               tileMap.addPrimitive(255, 221, 127, 50, 0);
               tileMap.addPrimitive(drawX - 100 + 17, drawY - 140 + 43, 19, 42, 5);
               tileMap.addPrimitive(297, 200, 3, 8, 5);
            }

            if(this.cycleTimer > 40 && this.cycleTimer < 50) {
               tileMap.addSprite(320, 208, 278 + (this.cycleTimer >> 1) % 2, 1, 0);
            }

            if(this.cycleTimer > 60) {
               tileMap.addClip(216, 248, 48, 40, 1);
               tileMap.addSprite(315 - this.cycleTimer, 288, 284 + (this.cycleTimer >> 1) % 2, 1, 0);
               // Resets the clip to the full 240x320 view at the camera, so later sprites are not
               // cut.
               tileMap.addClip(tileMap.cameraX, tileMap.cameraY, 240, 320, 2);
               if(playerX > 216 && playerX < 264 && animState == 0) {
                  animState = 16;
                  if(difficulty2 == 2) {
                     this.playMusic(5, 1);
                  }
               }
            }
         } else {
            // Compares before the increment, so the timer ends up alternating between 10 and 11.
            if(this.stateTimer++ > 10) {
               this.stateTimer = 10;
            }

            drawX = 327;
            drawY = 119;
         }

         if(inView) {
            tileMap.addSprite(drawX, drawY, this.spriteFrame, 1, 0);
            tileMap.addSprite(327, 119, 271 + this.state, 1, 0);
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

   /**
    * Culling applies only when levelIndex is 0; every other level draws everything. The window is
    * the 240x320 camera view plus 60 px on each side, so with cameraX 0, x -59..299 passes.
    */
   public boolean isInView(int x, int y) {
      boolean inView = false;

      try {
         if(levelIndex != 0) {
            return true;
         }

         if(x > tileMap.cameraX - 60 && x < tileMap.cameraX + 240 + 60 && y > tileMap.cameraY - 60 && y < tileMap.cameraY + 320 + 60) {
            inView = true;
         }
      } catch (Exception ex) {
      }

      return inView;
   }

}
