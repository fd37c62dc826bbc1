/*
 * setPosition fills the whole off-screen buffer from tileIndexData. moveCamera then moves the
 * camera in steps that stop at each 8-pixel boundary, and through drawTileRegion redraws only the
 * tile slice that each step exposes while tileOffsetX and tileOffsetY follow the scroll. The
 * synchronized add methods append six-short commands. Under the same lock, paint draws the buffer
 * and then replays those commands shifted by the camera, until clearCommands empties the queue.
 * Sprite frames are read from sprPng resources located through spriteFrameOffsets, and images from
 * numbered PNGs. allocateBuffers needs spriteData and tileImageCount set first, and paint draws
 * nothing until createBuffer has made the buffer.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.MIDletBridge;

/**
 * Keeps a wrap-around off-screen image of 8×8 map tiles that scrolls a tile at a time, plus a
 * queue of draw commands that paint replays over it.
 */
public class TileMap {

    /**
     * Length that allocateBuffers gives to images, so indexes passed to loadImage and to image or
     * text commands must stay below it.
     */
    public static int tileImageCount;
    public static int tileSetCount;
    /**
     * Tile sheet with 32 tiles of 8×8 pixels per row; drawTileRegion takes a tile's column from
     * the low five bits of its byte and its row from the next three.
     */
    public Image tiles;
    /**
     * Glyph cell width for the text command being drawn, which paint copies from pCellWidth or
     * largeCellWidth.
     */
    public int cellWidth;

    /**
     * Buffer height in tiles, two more than the height passed to createBuffer.
     */
    private int bufferTilesHigh;

    /**
     * Map pixel position of the buffer's content, which setPosition places 8 pixels behind cameraY
     * within the clamps. Its tile part picks the wrap-around row, and its low three bits tell how
     * much of the next row is already drawn.
     */
    private int tileOffsetY;

    /**
     * Tiles per map row, which is also the row stride when indexing tileIndexData.
     */
    public int mapWidth;

    public Sprite[] sprites;

    public int mapPixelWidth;

    /**
     * Image index of the first small-font glyph sheet; the sheet after it is the alternate chosen
     * by a text command's h slot.
     */
    public int pBase;

    private int bufferTilesWide;

    /**
     * One byte per map tile in row-major order, mapWidth tiles to a row, each byte naming the
     * tile's place in tiles.
     */
    public byte[] tileIndexData;

    public int largeCellWidth;

    private int bufferPixelWidth;

    public int cellBase;

    char glyphChar;
    public Graphics bufferGraphics;
    public int pCellWidth;
    /**
     * Camera position in map pixels, subtracted by paint from every queued coordinate.
     */
    public int cameraX;
    private int tileOffsetX;
    private int bufferPixelHeight;
    public int cellWidth2;
    /**
     * First sprite index held by each sprPng file, in ascending order; entry n belongs to resource
     * sprPngn.
     */
    public short[] spriteFrameOffsets;
    // Queued draw commands, six shorts each: x, y, w, h, extra, type
    private short[] drawCommands;
    public int mapPixelHeight;
    public int cellHeight;
    public int pendingFlag = 0;
    public int spriteCount = 0;
    public int loadedLevel = 0;
    /**
     * Counts queued shorts, six per command, not commands.
     */
    public int commandCount = 0;
    public int cameraY;
    public int cellHeight0;
    public int glyphHeight;
    public int pCellHeight;
    public Image bufferImage;
    /**
     * Per-frame data where bytes 3 and 4 are the offsets paint applies to a sprite's position.
     */
    public byte[][] spriteData;
    public Image[] images;
    GameView canvas;

    public TileMap(GameView homeView) {
        try {
            canvas = homeView;
        } catch (Exception e) {
        }
    }

    /**
     * Draws the tiles covering a region of the wrap-around buffer, given in buffer pixels, and
     * wraps positions past the right or bottom edge back to 0. When diffStride is nonzero, a cell
     * is skipped if its tile byte equals the one diffStride entries away in tileIndexData, which
     * is the tile that cell held one wrap earlier, so only changed cells are repainted.
     */
    private void drawTileRegion(int destX, int destY, int regionWidth, int regionHeight, int diffStride) {
        try {
            // Buffer column and row that hold the map tile under tileOffsetX and tileOffsetY.
            int baseOffsetX = (tileOffsetX >> 3) % bufferTilesWide;
            int baseOffsetY = (tileOffsetY >> 3) % bufferTilesHigh;
            // Pixels scrolled into the current tile, scaled to the number of cells already redrawn
            // in the leading column or row. Example with bufferTilesHigh 42 and tileOffsetX&7
            // equal to 4: 4*42>>3 gives 21, so the top 21 cells of that column already hold the
            // next map column.
            int remainderX = (tileOffsetX & 7) * bufferTilesHigh >> 3;
            int remainderY = (tileOffsetY & 7) * bufferTilesWide >> 3;
            // Map column and row shown by buffer column and row 0 before wrapping.
            int mapColOffset = (tileOffsetX >> 3) - baseOffsetX;
            int mapRowOffset = (tileOffsetY >> 3) - baseOffsetY;
            int rowHeight;
            for (; regionHeight > 0; regionHeight -= rowHeight) {
                // Each pass stops at the next 8-pixel boundary so that every clip covers a single
                // cell.
                rowHeight = 8 - (destY & 7);
                if (rowHeight > regionHeight) {
                    rowHeight = regionHeight;
                }
                int colWidth;
                int drawX = destX;
                for (int remainingWidth = regionWidth; remainingWidth > 0; remainingWidth -= colWidth) {
                    colWidth = 8 - (drawX & 7);
                    if (colWidth > remainingWidth) {
                        colWidth = remainingWidth;
                    }
                    int srcColBase = (drawX >> 3) + mapColOffset;
                    int srcRowBase = (destY >> 3) + mapRowOffset;
                    // Buffer columns left of the base column, and the redrawn top of the base
                    // column itself, hold tiles one full wrap further right.
                    if (drawX >> 3 < baseOffsetX || (drawX >> 3 == baseOffsetX && destY >> 3 < remainderX)) {
                        srcColBase += bufferTilesWide;
                    }
                    // Rows above the base row, and the redrawn left part of the base row, hold
                    // tiles one full wrap further down.
                    if (destY >> 3 < baseOffsetY || (destY >> 3 == baseOffsetY && drawX >> 3 < remainderY)) {
                        srcRowBase += bufferTilesHigh;
                    }
                    int mapIndex = srcColBase + srcRowBase * mapWidth;
                    // Example: byte 71 gives sheet column 71&31 = 7 and (71&480)>>2 = 16 pixels
                    // down, the third row.
                    int b = tileIndexData[mapIndex] & 255;
                    if (diffStride == 0 || b != tileIndexData[mapIndex + diffStride]) {
                        bufferGraphics.setClip(drawX, destY, colWidth, rowHeight);
                        // The sheet is offset so the chosen tile falls under the clipped cell;
                        // anchor 20 is TOP|LEFT.
                        bufferGraphics.drawImage(tiles, drawX - ((b & 31) << 3) + (drawX & 7), destY - ((b & 480) >> 2) + (destY & 7), 20);
                    }
                    drawX += colWidth;
                    // Wrapping here lets a region straddle the buffer's right edge.
                    if (drawX >= bufferPixelWidth) {
                        drawX -= bufferPixelWidth;
                    }
                }
                destY += rowHeight;
                if (destY >= bufferPixelHeight) {
                    destY -= bufferPixelHeight;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * min is checked first, so when min exceeds max a value below min yields min and any other
     * value yields max. moveCamera and setPosition pass such bounds on a map narrower or shorter
     * than the buffer less 16 pixels.
     */
    public int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Synchronized with the add methods and paint, so the queue is never cleared during a replay.
     */
    public synchronized void clearCommands() {
        // Only the count resets, and later adds overwrite the old shorts.
        this.commandCount = 0;
    }

    /**
     * Loads resource /imageIndex.png into an empty slot only; a filled slot is kept, and a failed
     * load leaves the slot null.
     */
    public void loadImage(int imageIndex) {
        try {
            System.gc();
            if (images[imageIndex] == null) {
                images[imageIndex] = Image.createImage(new StringBuffer().append("/").append(imageIndex).append(".png").toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads frames from startIndex up to, but not including, endIndex. Each sprPng file begins
     * with an int table, where the int at byte 4*k is the count to skip from just past it to reach
     * frame k. Each frame is an int length followed by that many PNG bytes.
     */
    public void loadSprites(int startIndex, int endIndex) {
        try {
            int fileIndex = 0;
            // Finds the last file whose first index is not above startIndex. Example with offsets
            // {0, 40, 80} and startIndex 50: the loop stops at 2 because 50 is not above 80, and
            // the check below steps back to file 1.
            while (startIndex > this.spriteFrameOffsets[fileIndex] && fileIndex + 1 < this.spriteFrameOffsets.length) {
                fileIndex++;
            }
            if (startIndex < this.spriteFrameOffsets[fileIndex]) {
                fileIndex--;
            }
            DataInputStream dataIs = new DataInputStream(MIDletBridge.getResourceAsStream(getClass(), new StringBuffer().append("sprPng").append(fileIndex).toString()));
            dataIs.skipBytes((startIndex - this.spriteFrameOffsets[fileIndex]) * 4);
            dataIs.skipBytes(dataIs.readInt());
            while (startIndex < endIndex) {
                try {
                    byte pngData[] = new byte[dataIs.readInt()];
                    dataIs.readFully(pngData);
                    // Each loaded frame advances GameView.spinCounter once.
                    this.sprites[startIndex] = new Sprite(Image.createImage(pngData, 0, pngData.length));
                    System.gc();
                    GameView.spinCounter++;
                    canvas.tick();
                } catch (Exception e) {
                    // Current file exhausted: continue with the next one and retry this sprite
                    fileIndex++;
                    dataIs.close();
                    // Only the new file's first table entry is read, so reading resumes at its
                    // first frame.
                    dataIs = new DataInputStream(MIDletBridge.getResourceAsStream(getClass(), new StringBuffer().append("sprPng").append(fileIndex).toString()));
                    dataIs.skipBytes(dataIs.readInt());
                    startIndex--;
                }
                startIndex++;
            }
            dataIs.close();
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * The extra slot sets the mode that paint applies: 0 clips only the next command, 1 keeps the
     * clip until a mode-2 command, and 2 restores the clip saved by the last mode 0 or 1. x, y, w
     * and h give the rectangle in map pixels.
     */
    public synchronized void addClip(int clipX, int clipY, int clipWidth, int clipHeight, int clipEnabled) {
        try {
            this.drawCommands[this.commandCount++] = (short) clipX;
            this.drawCommands[this.commandCount++] = (short) clipY;
            this.drawCommands[this.commandCount++] = (short) clipWidth;
            this.drawCommands[this.commandCount++] = (short) clipHeight;
            this.drawCommands[this.commandCount++] = (short) clipEnabled;
            this.drawCommands[this.commandCount++] = 3;
        } catch (Exception e) {
        }
    }

    /**
     * Draws the buffer at the camera scroll, then replays every queued command in order with the
     * camera subtracted from map positions. While bufferImage is null nothing is drawn, not even
     * commands. cx and cy shift only the buffer and sprites.
     */
    public synchronized void paint(Graphics g, int cx, int cy) {
        try {
            if (this.bufferImage != null) {
                // Java's % keeps the sign, so the start is 0 or negative and copies are drawn one
                // buffer size apart. Example with bufferPixelHeight 336 and cameraY 100: copies
                // land at -100 and 236, and the next, 572, fails the test.
                int i2 = (-this.cameraY) % this.bufferPixelHeight;
                for (; i2 < this.bufferPixelHeight - 16; i2 += this.bufferPixelHeight) {
                    for (int k2 = (-this.cameraX) % this.bufferPixelWidth; k2 < this.bufferPixelWidth - 16; k2 += this.bufferPixelWidth) {
                        g.drawImage(this.bufferImage, cx + k2, cy + i2, 20);
                    }
                }
                int clipState = 0;
                int ox = 0;
                int oy = 0;
                int ow = 0;
                int oh = 0;
                for (int idx = 0; idx < commandCount; ) {
                    int c_x = drawCommands[idx++];
                    int c_y = drawCommands[idx++];
                    int c_w = drawCommands[idx++];
                    int c_h = drawCommands[idx++];
                    int c_extra = drawCommands[idx++];
                    int c_type = drawCommands[idx++];
                    // extra picks the operation. setColor reads y, w and h as red, green and blue,
                    // a line runs to (w, h) in map pixels, arcs are full ellipses centred on (x,
                    // y), and rounded rectangles use 5-pixel corners.
                    if (c_type == 0) {
                        switch (c_extra) {
                            case 0:
                                g.setColor(c_y, c_w, c_h);
                                break;
                            case 1:
                                g.drawLine(c_x - this.cameraX, c_y - this.cameraY, c_w - this.cameraX, c_h - this.cameraY);
                                break;
                            case 2:
                                g.drawArc((c_x - this.cameraX) - (c_w >> 1), (c_y - this.cameraY) - (c_h >> 1), c_w, c_h, 0, 360);
                                break;
                            case 3:
                                g.fillArc((c_x - this.cameraX) - (c_w >> 1), (c_y - this.cameraY) - (c_h >> 1), c_w, c_h, 0, 360);
                                break;
                            case 4:
                                g.drawRect(c_x - this.cameraX, c_y - this.cameraY, c_w, c_h);
                                break;
                            case 5:
                                g.fillRect(c_x - this.cameraX, c_y - this.cameraY, c_w, c_h);
                                break;
                            case 6:
                                g.drawRoundRect(c_x - this.cameraX, c_y - this.cameraY, c_w, c_h, 5, 5);
                                break;
                            case 7:
                                g.fillRoundRect(c_x - this.cameraX, c_y - this.cameraY, c_w, c_h, 5, 5);
                                break;
                            case 9:
                                g.setStrokeStyle(c_x);
                                break;
                        }
                    } else if (c_type == 1) {
                        byte tsb1[] = this.spriteData[c_w];
                        int ox1 = 0;
                        int oy1 = 0;
                        // Values above 7 count as 0. Only 0, no transform, and 4, mirrored with
                        // the x offset taken from the other edge, set a transform; 1–3 and 5–7
                        // keep the frame's last transform and add no offset.
                        if (c_extra > 7) {
                            c_extra = 0;
                        }
                        switch (c_extra) {
                            case 0:
                                ox1 -= tsb1[3];
                                oy1 -= tsb1[4];
                                this.sprites[c_w].setTransform(0);
                                break;
                            case 4:
                                ox1 += tsb1[3] - 1;
                                oy1 -= tsb1[4];
                                this.sprites[c_w].setTransform(2);
                                break;
                        }
                        this.sprites[c_w].setRefPixelPosition((c_x + ox1 + cx) - this.cameraX, (c_y + oy1 + cy) - this.cameraY);
                        this.sprites[c_w].paint(g);
                    } else if (c_type == 2) {
                        // Images load on first use, and h is the anchor given to drawImage.
                        if (this.images[c_w] == null) {
                            loadImage(c_w);
                        }
                        g.drawImage(this.images[c_w], c_x - this.cameraX, c_y - this.cameraY, c_h);
                    } else if (c_type == 3) {
                        switch (c_extra) {
                            case 0:
                            case 1:
                                if (c_extra == 0) {
                                    clipState = 1;
                                }
                                // The clip in force is saved so that mode 2 or the one-command
                                // rule can restore it.
                                ox = g.getClipX();
                                oy = g.getClipY();
                                ow = g.getClipWidth();
                                oh = g.getClipHeight();
                                g.setClip(c_x - this.cameraX, c_y - this.cameraY, c_w, c_h);
                                break;
                            case 2:
                                clipState = 2;
                                break;
                        }
                    } else if (c_type == 4) {
                        // Extra 0 selects the small cell size and sheet base, and any other value
                        // the large ones; h then picks the base sheet or the one after it.
                        if (c_extra == 0) {
                            glyphChar = (char) c_w;
                            this.cellWidth = this.pCellWidth;
                            this.cellHeight = this.pCellHeight;
                            this.glyphHeight = this.pBase;
                        } else {
                            glyphChar = (char) c_w;
                            this.cellWidth = this.largeCellWidth;
                            this.cellHeight = this.cellWidth2;
                            this.glyphHeight = this.cellHeight0;
                        }
                        // Clipping to one cell makes a single glyph of the sheet visible.
                        g.setClip(c_x - this.cameraX, c_y - this.cameraY, this.cellWidth, this.cellHeight);
                        // Glyph sheets hold 13 characters per row, starting at ' '
                        g.drawImage(c_h == 0 ? this.images[this.glyphHeight] : this.images[this.glyphHeight + 1], c_x - this.cameraX - (glyphChar - 32) % 13 * this.cellWidth, (c_y - this.cameraY) - (glyphChar - 32) / 13 * this.cellHeight, 20);
                        // Resetting to the buffer size also replaces any clip left by a mode-1
                        // clip command.
                        g.setClip(0, 0, this.bufferPixelWidth, this.bufferPixelHeight);
                    }

                    // A clip set with mode 0 is restored after the next command
                    if (clipState == 1) {
                        clipState = 2;
                    } else if (clipState == 2) {
                        g.setClip(ox, oy, ow, oh);
                        clipState = 0;
                    }
                }
                // The final clip is a fixed 240×320 area whatever the buffer size.
                g.setClip(0, 0, 240, 320);
            }
        } catch (Exception e) {
        }
    }

    /**
     * sprites is sized from spriteData and images from tileImageCount, so both must be set first;
     * 2056 shorts hold 342 full commands.
     */
    public void allocateBuffers() {
        try {
            this.sprites = new Sprite[this.spriteData.length];
            this.drawCommands = new short[2056];
            this.images = new Image[tileImageCount];
        } catch (Exception e) {
        }
    }

    /**
     * Clears the slot and ticks the canvas even when the slot was already empty.
     */
    public void unloadSprite(int unloadIndex) {
        this.sprites[unloadIndex] = null;
        try {
            GameView.spinCounter++;
            canvas.tick();
        } catch (Exception e) {
        }
        System.gc();
    }

    /**
     * Sizes are in tiles, and each axis gains two tiles. Example: 30 by 40 gives 32 by 42 tiles,
     * which is 256 by 336 pixels.
     */
    public void createBuffer(int bufferWidth, int bufferHeight) {
        int threshold = bufferWidth + 2;
        try {
            this.bufferTilesWide = threshold;
            this.bufferTilesHigh = bufferHeight + 2;
            this.bufferPixelWidth = (bufferWidth + 2) << 3;
            this.bufferPixelHeight = (bufferHeight + 2) << 3;
            // Dropping the old references first means the old image is not held while the new one
            // is created.
            this.bufferImage = null;
            this.bufferGraphics = null;
            this.bufferImage = Image.createImage(this.bufferPixelWidth, this.bufferPixelHeight);
            this.bufferGraphics = this.bufferImage.getGraphics();
        } catch (Exception e) {
        }
    }

    /**
     * clipMode lands in the extra slot and picks the sprite transform in paint. flipMode lands in
     * the h slot.
     */
    public synchronized void addSprite(int spriteX, int spriteY, int frameIndex, int flipMode, int clipMode) {
        // frameIndex goes into the w slot, which paint uses to index both sprites and spriteData.
        try {
            this.drawCommands[this.commandCount++] = (short) spriteX;
            this.drawCommands[this.commandCount++] = (short) spriteY;
            this.drawCommands[this.commandCount++] = (short) frameIndex;
            this.drawCommands[this.commandCount++] = (short) flipMode;
            this.drawCommands[this.commandCount++] = (short) clipMode;
            this.drawCommands[this.commandCount++] = 1;
        } catch (Exception e) {
        }
    }

    /**
     * Only a slot that held an image advances spinCounter and ticks the canvas.
     */
    public void unloadImage(int unloadIndex) {
        if (this.images[unloadIndex] != null) {
            this.images[unloadIndex] = null;
            try {
                GameView.spinCounter++;
                canvas.tick();
            } catch (Exception e) {
            }
        }
        System.gc();
    }

    /**
     * Moves toward the clamped target one step at a time, each step ending at or before the next
     * 8-pixel boundary, and repaints only the part of a buffer column or row that the step
     * uncovers. X is settled fully before Y.
     */
    public void moveCamera(int newCameraX, int newCameraY) {
        try {
            int cameraWidth;
            int cameraHeight;

            // Clamp desired camera X between limits
            cameraWidth = clamp(newCameraX, 0, mapPixelWidth - bufferPixelWidth + 16);
            while (cameraX > cameraWidth) {
                // Step left to the previous 8-pixel boundary
                int diffx = cameraX - ((cameraX - 1) & ~7);
                // Example: from 21 toward 5 the steps are 5 (to 16), 8 (to 8) and 3 (to 5).
                if (diffx > cameraX - cameraWidth)
                    diffx = cameraX - cameraWidth;
                cameraX -= diffx;
                // Near the map's ends only cameraX changes and the buffer stays as it is.
                if (cameraX >= 8 && cameraX < mapPixelWidth - bufferPixelWidth + 8) {
                    // Draw the newly exposed tile region
                    tileOffsetX -= diffx;
                    // Each pixel of scroll redraws one eighth of the column's height, rounded to
                    // whole tiles. Example with bufferTilesHigh 42, tileOffsetX&7 of 3 after the
                    // step and diffx 5: pixel rows 120 up to 336 are drawn.
                    int lbase = ((tileOffsetX & 7) * bufferTilesHigh) & ~7;
                    int lnext = (((tileOffsetX & 7) + diffx) * bufferTilesHigh) & ~7;
                    // Stride bufferTilesWide compares each cell with the tile one wrap to the
                    // right, which the cell held before.
                    drawTileRegion((tileOffsetX & ~7) % bufferPixelWidth, lbase, 8, lnext - lbase, bufferTilesWide);
                }
            }
            while (cameraX < cameraWidth) {
                int diffx = ((cameraX + 8) & ~7) - cameraX;
                if (diffx > cameraWidth - cameraX)
                    diffx = cameraWidth - cameraX;
                cameraX += diffx;
                if (cameraX > 8 && cameraX <= mapPixelWidth - bufferPixelWidth + 8) {
                    // Slice bounds use the offset before the step. The drawn cells take the map
                    // column one wrap to the right, and stride -bufferTilesWide skips cells that
                    // match the column being replaced.
                    int lbase = ((tileOffsetX & 7) * bufferTilesHigh) & ~7;
                    int lnext = (((tileOffsetX & 7) + diffx) * bufferTilesHigh) & ~7;
                    tileOffsetX += diffx;
                    drawTileRegion(((tileOffsetX - diffx) & ~7) % bufferPixelWidth, lbase, 8, lnext - lbase, -bufferTilesWide);
                }
            }

            // Y follows the same scheme with rows in place of columns: the slice spans the buffer
            // width, and the stride of one wrap of rows is bufferTilesHigh*mapWidth entries.
            cameraHeight = clamp(newCameraY, 0, mapPixelHeight - bufferPixelHeight + 16);
            while (cameraY > cameraHeight) {
                int diffy = cameraY - ((cameraY - 1) & ~7);
                if (diffy > cameraY - cameraHeight)
                    diffy = cameraY - cameraHeight;
                cameraY -= diffy;
                if (cameraY >= 8 && cameraY < mapPixelHeight - bufferPixelHeight + 8) {
                    tileOffsetY -= diffy;
                    int cbase = ((tileOffsetY & 7) * bufferTilesWide) & ~7;
                    int cnext = (((tileOffsetY & 7) + diffy) * bufferTilesWide) & ~7;
                    drawTileRegion(cbase, (tileOffsetY & ~7) % bufferPixelHeight, cnext - cbase, 8, bufferTilesHigh * mapWidth);
                }
            }
            while (cameraY < cameraHeight) {
                int diffy = ((cameraY + 8) & ~7) - cameraY;
                if (diffy > cameraHeight - cameraY)
                    diffy = cameraHeight - cameraY;
                cameraY += diffy;
                if (cameraY > 8 && cameraY <= mapPixelHeight - bufferPixelHeight + 8) {
                    int cbase = ((tileOffsetY & 7) * bufferTilesWide) & ~7;
                    int cnext = (((tileOffsetY & 7) + diffy) * bufferTilesWide) & ~7;
                    tileOffsetY += diffy;
                    drawTileRegion(cbase, ((tileOffsetY - diffy) & ~7) % bufferPixelHeight, cnext - cbase, 8, bufferTilesHigh * -mapWidth);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * newImage goes into w as the images index, and newMode1 goes into h as the drawImage anchor.
     */
    public synchronized void addImage(int destX, int destY, int newImage, int newMode1, int newMode2) {
        try {
            this.drawCommands[this.commandCount++] = (short) destX;
            this.drawCommands[this.commandCount++] = (short) destY;
            this.drawCommands[this.commandCount++] = (short) newImage;
            this.drawCommands[this.commandCount++] = (short) newMode1;
            this.drawCommands[this.commandCount++] = (short) newMode2;
            this.drawCommands[this.commandCount++] = 2;
        } catch (Exception e) {
        }
    }

    /**
     * Places the camera and buffer directly without stepping, with the buffer origin 8 pixels up
     * and left of the camera within the clamps, then redraws the whole buffer with no comparison.
     * Values are cast to short, so positions above 32767 wrap.
     */
    public void setPosition(int newX, int newY) {
        try {
            this.cameraX = (short) clamp(newX, 0, mapPixelWidth - bufferPixelWidth + 16);
            this.cameraY = (short) clamp(newY, 0, mapPixelHeight - bufferPixelHeight + 16);
            this.tileOffsetX = (short) clamp(newX - 8, 0, mapPixelWidth - bufferPixelWidth);
            this.tileOffsetY = (short) clamp(newY - 8, 0, mapPixelHeight - bufferPixelHeight);
            drawTileRegion(0, 0, bufferPixelWidth, bufferPixelHeight, 0);
        } catch (Exception e) {
        }
    }

    /**
     * charCode, charWidth and charHeight land in the w, h and extra slots. paint reads these as
     * the character, the sheet choice and the size choice.
     */
    public synchronized void addText(int drawX, int drawY, int charCode, int charWidth, int charHeight) {
        try {
            this.drawCommands[this.commandCount++] = (short) drawX;
            this.drawCommands[this.commandCount++] = (short) drawY;
            this.drawCommands[this.commandCount++] = (short) charCode;
            this.drawCommands[this.commandCount++] = (short) charWidth;
            this.drawCommands[this.commandCount++] = (short) charHeight;
            this.drawCommands[this.commandCount++] = 4;
        } catch (Exception e) {
        }
    }

    /**
     * Coordinates are map pixels, except for setColor and stroke style, whose slots paint reads as
     * colour components and a style value.
     */
    public synchronized void addPrimitive(int primX, int primY, int primWidth, int primHeight, int primSubtype) {
        try {
            this.drawCommands[this.commandCount++] = (short) primX;
            this.drawCommands[this.commandCount++] = (short) primY;
            this.drawCommands[this.commandCount++] = (short) primWidth;
            this.drawCommands[this.commandCount++] = (short) primHeight;
            this.drawCommands[this.commandCount++] = (short) primSubtype;
            this.drawCommands[this.commandCount++] = 0;
        } catch (Exception e) {
        }
    }
}
