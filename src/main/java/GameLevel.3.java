import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import org.pelbelix.MIDletBridge;

public class GameLevel {
  private static short[][] cellGrid;
  public static String[][][] textTable;
  static byte animFrame;
  public static int hitCount;
  public static int clickCount;
  private static int levelIndex;
  private static byte[] pixelBuffer;
  private static GameView gameView;
  public static int gameState2;
  public static int lineY;
  private static int spawnY;
  private static int spawnX;
  public static Random random;
  public static boolean soundEnabled;
  static TileMap tileMap;
  public static int difficulty2 = 0;
  private static int playerX = 0;
  private static int playerY2 = 1;
  private static int animState = 6;
  public static byte highlightIndex = 0;
  private static int centerX = 120;
  static boolean inGame = false;
  public static byte scoreRank = -1;
  private static byte cursorColumn = 0;
  int frameCount;
  boolean dirty;
  boolean pauseHeld;
  short[][] hitboxes;
  boolean isVisible;
  int maxCursor;
  int timer;
  short frameTick;
  boolean upHeld;
  boolean isFinished;
  boolean actionHeld;
  public int tileCode;
  int cursorIndex;
  boolean downHeld;
  int menuIndex = 0;
  boolean isHolding = false;
  boolean falling = false;
  boolean hasMoreText = false;
  public final int screenHeight;
  public int levelStep;
  boolean moving;
  byte[] unlockedLevels;
  byte highestLevel;
  public byte exitState;
  byte levelLimit;
  byte chapter;
  byte direction;
  public byte blinkTimer;
  int stepCount;
  int tick;
  short[][] chapterRanges;
  boolean levelLoaded;
  byte mode;
  short[] levelData;
  short stateTimer;
  short state;
  int spriteFrame;
  short effectId;
  boolean active;
  boolean enabled;
  int actionId;
  int itemIndex;
  int delay;
  int jumpOffset;
  int offsetX;
  short energy;
  boolean solid;
  boolean jumping;
  boolean visible;
  int speed;
  boolean blinking;
  boolean atCheckpoint;
  boolean grounded;
  int score;
  int bonus;
  byte[] saveData;
  int listScroll;
  int leftBound;
  int bottomBound;
  boolean initialized;

  private void update() {
    try {
      upHeld = isFirstKeyHeld();
      downHeld = isDownHeld();
      isVisible = isFlagSet();
      isFinished = isSecondKeyHeld();

      // Check if in menu or options state
      boolean inMenu = gameState2 == 1 || gameState2 == 2 || gameState2 == 3 ||
          gameState2 == 8 || gameState2 == 0 || gameState2 == 4;
      
      // Get key states
      actionHeld = gameView.keyStates[8];
      dirty = gameView.keyStates[13];
      pauseHeld = gameView.keyStates[14];

      // Move the text cursor on screens 17 and 18
      if (gameState2 == 17 || gameState2 == 18) {
        // falling and hasMoreText gate cursor movement. Both are reset to false when a text screen
        // is entered.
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
        // Wraps around: up from 0 goes to the last entry. This needs textTable to hold a row for
        // every state in inMenu.
        highlightIndex = (byte)(highlightIndex > 0 ? highlightIndex - 1 : textTable[gameState2].length - 1);
        resetInputFlags();
      } else if (downHeld && inMenu) {
        highlightIndex = (byte)(highlightIndex < textTable[gameState2].length - 1 ? highlightIndex + 1 : 0);
        resetInputFlags();
      }

      // Select/action key handling
      if (actionHeld || dirty) {
        resetInputFlags();
        
        if (gameState2 == 14) {
          gameState2 = 0;
          hitCount = 0;
          tileMap.unloadImage(3);
          tileMap.unloadImage(2);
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
              // Leaving this menu un-pauses the MIDlet. Music restarts only when difficulty2 is 1.
              GameView.midlet.paused = false;
              if (difficulty2 == 1) {
                playMusic(1, -1);
              }
              break;
            case 1:
              actionId = 0;
              // Cycles 0, 1, 2, then back to 0.
              difficulty2++;
              if (difficulty2 > 2) difficulty2 = 0;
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
            // Entries 3..6 select levels in reverse (3->6, 4->5, 5->4, 6->3). drawMenu repeats
            // this mapping to pick the lock message, so change both together.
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
          
          // A locked level ignores the press and keeps the current state.
          if (unlockedLevels[levelIndex] == 0) {
            return;
          }
          if (levelIndex == 0) {
            clearMessage();
            tileMap.cameraX = 0;
            tileMap.cameraY = 0;
            // State 16 is set before render() so it is drawn before the slow load runs.
            gameState2 = 16;
            render();
            clearState();
            tileMap.loadSprites(45, 51);
            cursorIndex = 0;
            maxCursor = 13;
            falling = false;
            hasMoreText = false;
            initTables();
            gameState2 = 17;
            setMessage(10);
          } else {
            clearMessage();
            gameState2 = 16;
            render();
            clearState();
            loadLevel();
          }
        } else if (gameState2 == 11) {
          // Stays on the same screen and clears score, bonus and rank.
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
          clearState();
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
                clearState();
                // Releases the sprites of the chapter loaded last. Chapter 0 also loaded ids 45
                // onward before its range (see level select), so those are freed as well.
                for (int id = chapterRanges[chapter][0]; id < chapterRanges[chapter][1]; id++) {
                  tileMap.unloadSprite(id);
                }
                if (chapter == 0) {
                  for (int id = 45; id < chapterRanges[chapter][0]; id++) {
                    tileMap.unloadSprite(id);
                  }
                }
                tileMap.loadImage(4);
                insertScore(score);
                // scoreRank -1 means the score did not place, so go straight to the main menu.
                // Otherwise open name entry (state 11) with the cursor at column 0.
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
                resetScores();
                persistData((byte) 1);
                clearMessage();
                setMessage(5);
                break;
              case 3:
                gameState2 = 14;
                clearMessage();
                setMessage(2);
                difficulty2 = 1;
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
                difficulty2 = 0;
                break;
            }
          }
        } else if (gameState2 == 15) {
          clearMessage();
          gameState2 = 23;
          stopMusic();
          render();
          clearState();
          resetState();
          tileMap.setPosition(spawnX, spawnY);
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
            difficulty2++;
            if (difficulty2 > 2) difficulty2 = 0;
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
          // Reloads only when the selection changed, but always persists.
          if (menuIndex != highlightIndex) {
            menuIndex = highlightIndex;
            loadMenu();
          }
          persistData((byte) 1);
          // isHolding is set only when arriving from options (state 3). Otherwise a confirmation
          // follows with clickCount 3.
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
          clearState();
          loadLevel();
        } else if (gameState2 == 24) {
          // Both branches free sprites 290..292 and image 5. Only the next state differs,
          // depending on whether the score placed.
          insertScore(score);
          if (scoreRank == -1) {
            clearMessage();
            gameState2 = 23;
            render();
            clearState();
            for (int id = 290; id < 293; id++) {
              tileMap.unloadSprite(id);
            }
            tileMap.unloadImage(5);
            gameState2 = 0;
            highlightIndex = 0;
            setMessage(1);
          } else {
            clearMessage();
            gameState2 = 23;
            render();
            clearState();
            cursorColumn = 0;
            for (int id = 290; id < 293; id++) {
              tileMap.unloadSprite(id);
            }
            tileMap.unloadImage(5);
            gameState2 = 11;
            setMessage(3);
          }
          persistData((byte) 1);
        }
      } else if (pauseHeld && (gameState2 == 17 || gameState2 == 18 || gameState2 == 19)) {
        // Skip the remaining text screens and start the level
        clearMessage();
        // Cleared so the back-to-menu check below does not fire in this same call; loadLevel
        // leaves gameState2 at 13, which that check does not exclude.
        pauseHeld = false;
        gameState2 = 16;
        render();
        clearState();
        loadLevel();
      }

      // Back to the main menu
      if (pauseHeld) {
        // States excluded here either have their own handling for this key (17..19 above) or are
        // mid-transition. States 4 and 11 allow it only when entered from options (isHolding) or
        // when no name entry is pending (scoreRank == -1).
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
      GameView.loadProgress++;
      clearState();
      levelLoaded = true;
      // highestLevel only ever increases.
      if (highestLevel < levelIndex) {
        highestLevel = (byte) levelIndex;
      }
      bonus = 0;
      GameView.loadProgress++;
      clearState();
      hitboxes = (short[][]) null;
      levelData = null;
      cellGrid = (short[][]) null;
      tileMap.tiles = null;
      tileMap.tileIndexData = null;
      pixelBuffer = null;
      // All level references are nulled first so the garbage collector can reclaim the previous
      // level before new images and sprites load.
      System.gc();
      tileMap.unloadImage(4);
      // Frees the previous chapter's range and the shared ids 28..44, then loads only the groups
      // this level needs.
      for (int id = chapterRanges[chapter][0]; id < chapterRanges[chapter][1]; id++) {
        tileMap.unloadSprite(id);
        GameView.loadProgress++;
        clearState();
      }
      for (int id = 28; id < 45; id++) {
        tileMap.unloadSprite(id);
        GameView.loadProgress++;
        clearState();
      }
      if (levelIndex == 2) {
        for (int id = 6; id < 12; id++) {
          tileMap.loadImage(id);
          GameView.loadProgress++;
          clearState();
        }
      }
      if (levelIndex == 0) {
        tileMap.loadSprites(28, 31);
      }
      if (levelIndex == 0 || levelIndex == 1) {
        tileMap.loadSprites(32, 45);
      }
      if (levelIndex == 1 || levelIndex == 6) {
        tileMap.loadSprites(31, 32);
      }
      tileMap.loadSprites(chapterRanges[levelIndex][0],
          chapterRanges[levelIndex][1]);
      // Records which range is loaded so the next load or game end unloads the same ids.
      chapter = (byte) levelIndex;
    } catch (Exception e) {
    }
    // Runs even if the try block above threw, so level data loads with whatever chapter and
    // sprites were set before the failure.
    tileMap.currentLevel = levelIndex;
    GameView.loadProgress++;
    clearState();
    loadLevelData(tileMap.currentLevel);
    levelLimit = 10;
    inGame = true;
    // Busy-waits with no sleep until the view is shown, blocking this thread until then.
    while (!gameView.isShown()) {
    }
    resetState();
    tileMap.setPosition(spawnX, spawnY);
    gameState2 = 13;
    if (atCheckpoint || inGame) {
      setMessage(4);
    }
    levelLoaded = true;
  }

  private boolean isDownHeld() {
    return gameView.keyStates[6];
  }

  private void setPixel(int x, int y, int value) {
    int offset = getTile(x, y);
    try {
      // Masking keeps the index within 0..32767. An index beyond the buffer, or a null buffer, is
      // silently ignored.
      pixelBuffer[offset & 0x7FFF] = (byte) value;
    } catch (Exception e) {
    }
  }

  // ========== UI Drawing Methods ==========

  private void drawScrollList(String[] items, int count, int left, int top, int right) {
    try {
      int length = items.length;
      if (length < count) {
        count = length;
      }
      boolean up = gameView.keyStates[1];
      boolean down = gameView.keyStates[6];
      for (int j = 0; j < textTable[0][highlightIndex].length; j++) {
        drawText(textTable[0][highlightIndex][j], 120, j * 10 + 65, 1, 17, 1);
      }
      // listScroll is in pixels at 15 per row, so the first visible item is listScroll / 15. For
      // example, listScroll 47 starts at item 3, drawn at top + 12 + 45 - 47 = top + 10.
      int i = listScroll / 15;
      int stringIndex = 0;
      for (int iterCount = 0; i < length; i++) {
        String str = items[i];
        iterCount++;
        // Draws up to count + 1 items, so a row scrolled partly into view still shows.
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
        // Counts rows drawn, used below to tell whether rows remain past the visible ones.
        stringIndex++;
      }
      if (length > count - 1) {
        // leftBound acts as scroll velocity. A held key sets it to +/-10 per frame; once released
        // it decays by 1 per frame toward 0. listScroll stays within 0..(length - count) * 15, for
        // example 0..60 for 10 items with count 6.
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
      // Adds arrow sprites when rows are hidden above (scroll past the first row) or below (fewer
      // rows drawn than remain).
      if (listScroll / 15 > 0) {
        int crowdY = (int) (System.currentTimeMillis() % 2L) + 120;
        int crowdX = 135 - (int) (System.currentTimeMillis() % 2L);
        tileMap.addSprite(crowdY + tileMap.cameraX - 5, 290 + tileMap.cameraY - 2,
            0, 0, 20);
      }
      if (listScroll / 15 + stringIndex < length) {
        int crowdY = (int) (System.currentTimeMillis() % 2L) + 120;
        int crowdX = 135 - (int) (System.currentTimeMillis() % 2L);
        tileMap.addSprite(crowdX + tileMap.cameraX + 5 - 13, 290 + tileMap.cameraY - 2,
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
        if (difficulty2 != 1) {
          // Text rows: difficulty2 0 -> row 2, 2 -> row 4, 1 -> row 5. Sound uses row 6 (off) or 7
          // (on).
          groups[0][0] = textTable[9][difficulty2 + 2][0];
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
        if (difficulty2 != 1) {
          groups[1][0] = textTable[9][difficulty2 + 2][0];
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
          tileMap.addImage(tileMap.cameraX + 120 - 5, tileMap.cameraY + 55, 2, 17, 0);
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
        // blinkTimer cycles 0..11, so the lock message changes colour every frame.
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
      // Number of 11-pixel lines that fit below top on a 320-high screen. For example, top 80
      // gives (320 - 80 - 22) / 11 = 19.
      int size = (320 - top - 22) / 11;
      int count = 0;
      for (int i = 0; i < groups.length; i++) {
        count += groups[i].length;
      }
      int begin = 0;
      int end = groups.length;
      // When all lines do not fit, end counts the groups that fit. Once the highlight reaches the
      // last of them, the view jumps to show groups end - 1 through the final group.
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
            // nextInt() may be negative, so this is -1, 0 or 1, jittering the two markers by a
            // pixel.
            byte wiggle = (byte) (random.nextInt() % 2);
            byte color = 17;
            drawText(groups[i][j], 120, top + lineY, isSelected, color, 1);
            // Markers sit outside half the width of the widest line in the highlighted group. In a
            // multi-line group they drop to the second line.
            int offset = textWidth(groups[i][j]) >> 1;
            int y2 = tileMap.cameraY + top + lineY + 5;
            for (int k = 1; k < groups[i].length; k++) {
              offset = Math.max(offset, textWidth(groups[i][k]) >> 1);
              y2 = tileMap.cameraY + top + lineY + 11;
            }
            tileMap.addSprite(tileMap.cameraX + 120 - offset - 8 + wiggle,
                y2, 3, 0, 20);
            tileMap.addSprite(tileMap.cameraX + 120 + offset + 8 - wiggle,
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

  // ========== Collision and Entity Methods ==========

  private boolean collides(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh, int unused) {
    try {
      if (!overlaps(ax, ay, aw, ah)) {
        return false;
      }
      // Strict inequalities mean boxes that only touch at an edge do not collide. The overlaps
      // check must pass first.
      if (ax + aw > bx && bx + bw > ax && ay + ah > by && by + bh > ay) {
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }

  // ========== Resource Loading Methods ==========

  private static byte[] readBytes(DataInputStream stream, int count) throws IOException {
    byte[] data = new byte[count];
    // readFully throws EOFException, an IOException, if the resource holds fewer than count bytes.
    // loadResource then returns null.
    stream.readFully(data);
    return data;
  }

  private byte[] loadResource(String path, int byteCount) {
    byte[] data = (byte[]) null;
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
      
      // Cycle: state 0 waits for a hit, state 2 lasts 2 ticks, and state 1 lasts 80 ticks before
      // returning to 0. jumpOffset grows by 10 per tick in states 2 and 1.
      if (state == 0) {
        jumpOffset = 0;
        if (isEnabled() && tileCode != 110
            && hitsPlayer(levelData[1] - tileMap.frameBounds[65][3],
                levelData[2] - tileMap.frameBounds[65][4], tileMap.frameBounds[65][1],
                tileMap.frameBounds[65][2])
            && (playerX >= 64 && playerY2 <= 140 && levelStep != 4 || levelStep == 4
                && playerX < 64)) {
          actionId = 3;
          state = 2;
          stateTimer = 2;
          // Cell (66, 168) is cleared while the cycle runs and set back to 1 when it returns to
          // state 0.
          setPixel(66, 168, 0);
        }
      } else if (state == 2) {
        if (--stateTimer == 0) {
          state = 1;
          stateTimer = 80;
        }
        jumpOffset += 10;
      } else if (state == 1) {
        // jumpOffset stops growing at 300.
        jumpOffset = jumpOffset < 300 ? jumpOffset + 10 : jumpOffset;
        // Returning to state 0 requires animState != 23 on the tick the timer reaches zero.
        if (--stateTimer == 0 && animState != 23) {
          state = 0;
          setPixel(66, 168, 1);
          jumpOffset = levelData[2];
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
        if (hitsPlayer(levelData[1] - tileMap.frameBounds[65][3],
            levelData[2] - tileMap.frameBounds[65][4], tileMap.frameBounds[65][1],
            tileMap.frameBounds[65][2])) {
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
          // animFrame cycles 1..16. Values above 8 select the alternate frames (66/70), so the
          // sprite alternates every 8 ticks unless blinking freezes it.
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
      
      tileMap.addSprite(levelData[1] + 50,
          levelData[2] + 8 + jumpOffset, secondFrame, 1, 0);
      tileMap.addSprite(levelData[1], levelData[2], spriteFrame, 1, 0);
      // State and timer are written back into levelData so they persist between calls.
      levelData[4] = stateTimer;
      levelData[3] = state;
    } catch (Exception e) {
    }
  }
}
