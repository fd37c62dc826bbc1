import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.pelbelix.MIDletBridge;

public class GameLevel
{
    private static short[][] levelData;
    static byte animFrame;
    private static int levelIndex;
    private static GameCanvas gameState;
    public static int gameState2;
    private static int spawnY;
    private static int spawnX;
    public static Random random;
    public static boolean soundEnabled;
    static Renderer renderer;

    public static int difficulty2 = 0;
    private static int playerX    = 0;
    private static int playerY2   = 1;
    private static int spriteHeight = 3;
    private static int animState  = 6;

    public static byte difficultyLevel = 0;
    static boolean inGame = false;
    public static int[] scores = { 0, 0, 0, 0, 0 };
    public static String[] playerNames = { "JACK", "KATE", "DAVE", "SEAN", "JOHN" };
    int hitOffsetX, hitOffsetY;
    boolean dirty;
    int deltaX;
    int soundId;
    short frameTick;
    public int groundState;
    int ecx;
    public int playerX2, playerY;
    public int tileCode;
    int bounceCount;
    int delayTicks;
    int initialY;
    int initialX;
    int deltaY;
    int menuIndex = 0;
    public int levelStep;
    boolean active;
    byte[] frameSeq;
    byte facing;
    public byte frameIndex;
    byte blinkTimer2;
    int blinkTicks;
    boolean hasLanded;
    byte animSpeed3;
    boolean hideMarkers;
    short[] stateSlots;
    short stateTimer;
    short state;
    int spriteFrame;
    short posX, posY;
    boolean visible;
    boolean locked;
    int actionId;
    int index;
    int depth;
    short hp;
    boolean endSequence;
    int coins;
    byte bobTimer;
    int enemyX, enemyY;
    int cycleIndex;
    boolean blinking;
    boolean blockedLeft;
    boolean blockedUp;
    boolean blockedDown;
    boolean blockedRight;
    boolean atCheckpoint;
    boolean overlayActive;
    byte moveCounter;
    boolean grounded;
    byte levelCount;
    byte[] buffer;
    byte[] charWidths;
    int leftBound;
    boolean cacheDirty;
    Player musicPlayer;
    int currentTrack;

    public void updateJackState()
    {
        try
        {
            spriteFrame = 273;

            boolean onScreen = isInView(playerX2, playerY);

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

                  // animFrame counts 0 to 21 and then wraps to 0, so the second frame shows for
                  // counts 11 to 21. In state 0 the counter can advance twice per call, once here
                  // and once in the sound block.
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
                // During timer values 3 to 13 the third frame is shown; before and after that, the
                // second.
                if ((stateTimer >= 3) && (stateTimer <= 13))
              spriteFrame += 3;
                else
              spriteFrame += 2;

                // Post-increment tests the old value: the sequence resets after the call that sees
                // 16, so it lasts 17 calls (timer 0 through 16) before state returns to 0.
                if (stateTimer++ == 16)
                {
                    stateTimer   = 0;
                    state      = 0;

                    if (playerY2 <= 247)
                        animState = (groundState == 1) ? 0 : 2;
                }

                if (playerY2 <= 247)
                {
                    // At most one of these two adjustments applies, because one needs playerX >
                    // 113 and the other playerX <= 113. For example, playerY2 200 with playerX 120
                    // becomes 193; playerY2 160 with playerX 100 becomes 156.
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

            // stateSlots must hold at least 5 entries. An exception earlier in the method skips
            // these writes for that frame.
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
            // against playerX2 and playerY below, so rows need at least 3 entries.
            bounceCount = levelData[(levelStep > (levelCount - 1)) ? (levelStep - 1) : levelStep][1];
            soundId   = levelData[(levelStep > (levelCount - 1)) ? (levelStep - 1) : levelStep][2];
            delayTicks = playerX2;
            hitOffsetX = playerY;
            deltaX   = bounceCount - delayTicks;
            deltaY   = soundId   - hitOffsetX;
            hitOffsetY = getDirection(deltaX, deltaY);

            // Direction codes pair up: 0-1 gives 0, 2-3 gives 1, 4-5 gives 2, 6-7 gives 3. Any
            // other value, negative included, gives 4.
            if ((hitOffsetY == 0) || (hitOffsetY == 1))
              ecx = 0;
            else if ((hitOffsetY == 2) || (hitOffsetY == 3))
              ecx = 1;
            else if ((hitOffsetY == 4) || (hitOffsetY == 5))
              ecx = 2;
            else if ((hitOffsetY == 6) || (hitOffsetY == 7))
              ecx = 3;
            else
              ecx = 4;

            if (!hideMarkers)
            {

                if ( (grounded) && (!blinking) )
                    renderer.addSprite(playerX2, playerY, 4, 1, 0);
                else if ((atCheckpoint) && (levelIndex == 0) && (levelStep < 3) && (blinking) && (!blockedLeft) )
                {
                    int tempY;

                    if (levelStep == 0)
                      tempY = levelData[levelStep][2] + 25;
                    else
                      tempY = levelData[levelStep][2] - 25;

                    // Random.nextInt() can be negative, so % 3 gives a jitter between -2 and 2
                    // pixels.
                    renderer.addSprite( (levelData[levelStep][1] - 25) + (random.nextInt() % 3), tempY , 1 , 1, 0);
                    renderer.addSprite( (levelData[levelStep][1] + renderer.spriteData[spriteFrame][1]) + (random.nextInt() % 3), tempY , 3  , 1, 0);
                    renderer.addSprite(playerX2, playerY, 4, 1, 0);
                }
                else
                    renderer.addSprite(playerX2, playerY, 5, 1, 0);

                // Step 5 is drawn from row 8, or from row 6 when levelData[5][3] is 7, so
                // levelData must have at least 9 rows once levelStep reaches 5.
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

                // This wraps to 1, while the update methods wrap animFrame to 0.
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

            boolean onScreen         = isInView(playerX2, playerY);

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
                  // A touch starts the timed sequence only while enemyY is negative, which means
                  // before the enemy has been placed.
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
                    // -100 in both coordinates marks the enemy as not yet placed. It is put at
                    // (235, 165) the first time the player passes posX - 20.
                    if ((enemyX == -100) && (enemyY == -100))
                    {
                        enemyX = 235;
                        enemyY = 165;
                    }

                    // The enemy moves by (+2, +10) each frame until its y is strictly within 10 of
                    // playerY2. Then the player is pushed back 20 and animState becomes 19.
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
                  // >> shifts arithmetically, so negative offsets round toward minus infinity. For
                  // example, posY 200 gives 4 and posY 180 gives -1.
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

                // Post-increment compares the old value, so once the timer passes 7 it alternates
                // between 7 and 8. The old 8 is bumped to 9 and then reset to 7. Both values are
                // at least 6, so the final frame 263 holds.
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
                  // bobTimer % 3 cycles this overlay through frames 287 to 289.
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

    /**
     * Maps an accented capital to the mark code drawText draws above it (1 to 6). Every other
     * character, lowercase accents included, gives 0.
     */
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

    /**
     * 34 gives 5, 0 and 13 give 6, and everything else gives 2.
     */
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
     * Sums charWidths for the string. A backslash adds no width. If it is followed by 'a' to 'j',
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
                // charWidths is indexed from 32 and needs at least 104 entries.
                if ((k < 32) || (k > 135))
                    k = toAsciiLetter(k);

                totlen += charWidths[(int)k - 32];
            }// For i.. chars in String
        }// Try
        catch (Exception e)
        {
        }

        return totlen;
    }

    /**
     * Runs frames until GameCanvas.exitFlag is nonzero. State 13 is handled inline at 40 ms per
     * frame; every other state goes through drawScreen at 50 ms. frameIndex 1 leaves the loop at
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

            while (GameCanvas.exitFlag == 0)
            {
                renderer.clearCommands();
                frameStart = System.currentTimeMillis();

                // Snapshot of the state before this frame, so clearState runs only on frames where
                // the state did not change.
                int tempState2 = gameState2;

                switch (gameState2)
                {

                case 13:

                    try
                    {
                      // Restarts track 1 when music is on and the player has stopped.
                      if ((difficulty2 == 1) && (musicPlayer != null) && (musicPlayer.getState() != Player.STARTED))
                          playMusic(1, -1);

                      GameCanvas.frameDelay = 40;

                        if ((inGame) && (gameState.keyStates[14]) && (!GameCanvas.midlet.paused))
                        {
                        resetInputFlags();

                          setMessage(6);

                          inGame         = false;
                          overlayActive  = false;
                          spawnX     = initialX;
                          spawnY     = initialY;

                            // The player marker is placed 120 right and 135 down from the spawn
                            // point.
                            playerX2   = spawnX + 120;
                            playerY      = spawnY + 160 - 25;

                          if ((levelIndex == 0) && (atCheckpoint))
                          {
                                  blockedLeft = true;
                                  blockedUp      = true;
                                  blockedDown = true;
                                  blockedRight   = true;
                          }
                          else
                            blockedLeft = blockedUp = blockedDown = blockedRight = false;

                            blinking = hideMarkers = overlayActive = false;
                            moveCounter  = 0;
                            animSpeed3   = 0;
                        }
                        else if (((!inGame) && (gameState.keyStates[14])) || (GameCanvas.midlet.paused))
                        {
                            resetInputFlags();

                            gameState2    = 1;

                        difficultyLevel = 0;

                          setMessage(1);

                            // inGame stays true only when it was already true and the pause caused
                            // this exit.
                            if (inGame)
                            {
                                if (GameCanvas.midlet.paused)
                                    inGame = true;
                                else
                                    inGame = false;
                            }
                            else
                                inGame = false;

                      GameCanvas.midlet.paused = false;
                      leftBound         = 0;

                      stopMusic();
                        }

                        if (hasLanded)
                      paint();
                    }
                    catch (Exception e)
          {
          }
          break;

                default:

                    GameCanvas.frameDelay = 50;

                    drawScreen();

                    if (frameIndex == 1)
                      return;

                    break;
                }// Switch gameState2

                // advance the frame counter
                frameTick = (frameTick < 65535) ? (short)(frameTick + 1) : 0;

                // Clearing the animation states on the exit sense.
                if (tempState2 == gameState2)
                  clearState();

                // wait for the rest of the frame time
                while ((System.currentTimeMillis() - frameStart) < GameCanvas.frameDelay) Thread.yield();
            }// Exitflag !
        }// Try

        catch (Exception e)
        {}
    }

    /**
     * Mode 0 loads and mode 1 saves; other values only open and close the store. The record layout
     * is five (UTF name, int score) pairs, then frameSeq bytes, the facing byte, soundEnabled and
     * menuIndex. Load and save must keep this exact order, and frameSeq must have the same length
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
                    // Record IDs in a new RecordStore start at 1, so the only saved record is read
                    // as ID 1.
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

            for (byte j = 0; j < frameSeq.length; j++)
              frameSeq[j] = dis.readByte();

            facing = dis.readByte();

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

            for (byte j = 0; j < frameSeq.length; j++)
              dos.writeByte(frameSeq[j]);

                dos.writeByte(facing);

                dos.writeBoolean(soundEnabled);
                dos.writeInt(menuIndex);

                byte[] b = baos.toByteArray();

                dos.close();
                baos.close();

                // The first save adds the record, and later saves overwrite ID 1, so the store
                // keeps a single record.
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
     * Does nothing while difficulty2 is 0. A count of -1 loops the track until stopped.
     * currentTrack changes only after start succeeds.
     */
    public void playMusic(int track, int count)
    {
        if (difficulty2 != 0)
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

            // The small font holds glyphs 32 to 109 and the big font 32 to 135. Characters outside
            // the range are split into a base letter and an accent mark.
            int max = (bigfont == 0) ? 109 : 135;

            // text codes
            switch (align)
            {
                // 17 centres the text on x and 40 ends it at x. Any other value uses x as the left
                // edge.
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

                    // The vertical position of a mark depends on its glyph: above 108 it sits at
                    // y, 107-108 at y + 2, 106 at y + 5, and below that at y - 9.
                    if (glyph > 108)
                        glyphY = y;
                    else if (glyph > 106)
                        glyphY = y + 2;
                    else if (glyph > 105)
                        glyphY = y + 5;
                    else
                        glyphY = y - 9;

                    // Only marks below 107 combine with the next character. That character is
                    // consumed here and becomes the glyph that is drawn and advanced over.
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

                        // mark centered over the next char
                        renderer.addText((charWidths[(int)k3 - 32] / 2) + x - (charWidths[glyph - 32] / 2), markY, glyph + 26, type, bigfont);

                        if ((k3 < 32) || (k3 > max))
                        {
                            accentChar = accentIndex(k3);
                            k3          = toAsciiLetter(k3);

                            if (k3 == '¡')
                                k3 = 133;
                            else if (k3 == '¿')
                                k3 = 134;
                        }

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
                        // 'I' is narrow, so its mark sits one pixel further left than on other
                        // letters.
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

                // Only the base glyph advances the cursor; accent marks are drawn over it without
                // taking width.
                x  += charWidths[glyph - 32];
            }// For i length
        }
        catch (Exception e)
        {
        }
    }// DrawText
}
