/*
 * A GameCanvas whose worker thread drives the game from start to exit. The thread waits until the
 * canvas is shown, then in phase 1 builds the TileMap and GameLevel and draws a progress bar
 * between steps. In phase 2 it shows a second splash image for about 32 frames, after which
 * gameReady is set and the thread repeatedly runs the game loop until the game's exitState is 1.
 * Key events are written into the public keyStates array, and the shared static state fields link
 * the worker thread, the key callbacks and the MIDlet.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameView extends GameCanvas implements Runnable
{
    /**
     * During phase 1 it counts the four loading steps and drives the progress bar; during phase 2
     * it counts splash frames.
     */
    public static int spinCounter = 0;
    public static Thread gameThread = null;
    public static GameMidlet20100906121433843 midlet = null;
    public static byte state = 0;
    /**
     * Set to 1 while the game objects are being built and to 2 while the second splash is shown;
     * renderFrame and run both branch on it.
     */
    private static int phase = 1;
    /**
     * run keeps looping only while this is 0, and renderFrame draws nothing when it is 1.
     */
    public static int exitFlag = 0;
    public static int pendingCount = 0;
    /**
     * Set when the unsupported-mode message is drawn and cleared once the canvas is at least 320
     * pixels tall again.
     */
    public static boolean unsupportedFlag = false;
    public GameLevel game;
    private TileMap renderer;
    public boolean gameReady;
    /**
     * renderFrame skips drawing while this is false, and sets it back to true only after a pass
     * that does not return early.
     */
    boolean canDraw = true;
    /**
     * Has 15 slots: slots 13 and 14 hold the two soft keys, and the lower slots are indexed by
     * game action codes.
     */
    public boolean[] keyStates;
    private Image splashImage;
    private Graphics screenGraphics;
    
    public GameView(final GameMidlet20100906121433843 owner)
    {
        // Passing false keeps key events flowing to keyPressed and keyReleased instead of
        // suppressing them.
        super(false);
        try
        {
            this.setFullScreenMode(true);
            GameView.midlet = owner;
            this.keyStates = new boolean[15];
            try
            {
                // If the image fails to load, splashImage stays null.
                this.splashImage = Image.createImage("/ig.png");
            }
            catch (Exception ex) {}
            // The GameCanvas off-screen buffer; everything drawn into it appears only after
            // flushGraphics.
            this.screenGraphics = this.getGraphics();
            // The thread is started last, so run always sees the graphics buffer and the key array
            // already set up.
            GameView.gameThread = new Thread(this);
            GameView.gameThread.start();
        }
        catch (Exception ex2) {}
    }
    
    // Maps a key code to its slot in keyStates; number keys only register while gameState2 is 13.
    private void setKeyState(final int keyCode, final boolean pressed) {
        try {
            // Soft keys are recorded in every state, before the inGame check below can drop the
            // key.
            if (keyCode == -6) {
                this.keyStates[13] = pressed;
            }
            else if (keyCode == -7) {
                this.keyStates[14] = pressed;
            }
            else if (keyCode != -10) {
                // While in game with gameState2 at 13, every key except -6, -7 and -10 is dropped
                // here.
                if (GameLevel.inGame && GameLevel.gameState2 == 13) {
                    return;
                }
                boolean value = pressed;
                int action;
                // The number keys 2, 4, 5, 6 and 8 are mapped onto the UP, LEFT, FIRE, RIGHT and
                // DOWN actions.
                switch (keyCode) {
                    case KEY_NUM2: {
                        action = UP;
                        // A press counts only in state 13, but a release always gives false, so
                        // the slot is cleared even after the state has changed.
                        value = pressed && GameLevel.gameState2 == 13;
                        break;
                    }
                    case KEY_NUM4: {
                        action = LEFT;
                        value = pressed && GameLevel.gameState2 == 13;
                        break;
                    }
                    case KEY_NUM5: {
                        action = FIRE;
                        value = pressed && GameLevel.gameState2 == 13;
                        break;
                    }
                    case KEY_NUM6: {
                        action = RIGHT;
                        value = pressed && GameLevel.gameState2 == 13;
                        break;
                    }
                    case KEY_NUM8: {
                        action = DOWN;
                        value = pressed && GameLevel.gameState2 == 13;
                        break;
                    }
                    default: {
                        action = this.getGameAction(keyCode);
                        break;
                    }
                }
                // Standard game action codes are below 14, so a mapped key cannot overwrite the
                // soft-key slot 14 or go past the array.
                if (action < 14) {
                    this.keyStates[action] = value;
                }
            }
        }
        catch (Exception ex) {}
    }
    
    private void drawLoading(final Graphics graphics) {
        try {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            // Anchor 3 centres the image on the point horizontally and vertically.
            graphics.drawImage(this.splashImage, 120, 130, 3);
            // Converts the step count to a bar width. For example, 4 steps give 400 / 342 = 1
            // pixel, and 3 steps give 0.
            final int n = GameView.spinCounter * 100 / 342;
            graphics.setColor(16777215);
            graphics.drawRect(68, 280, 103, 11);
            graphics.setColor(16711680);
            graphics.fillRect(70, 282, n, 8);
        }
        catch (Exception ex) {}
    }
    
    private void drawSplash(final Graphics graphics) {
        try {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.drawImage(this.splashImage, 120, 160, 3);
            // The counter is compared before it is incremented, so the game is reset on the 32nd
            // call, when the old value is 31. gameReady then makes run switch to the game loop.
            if (GameView.spinCounter++ > 30) {
                this.game.reset();
                // The splash image is dropped before the collection so that its memory can be
                // reclaimed before play starts.
                this.splashImage = null;
                System.gc();
                this.gameReady = true;
            }
        }
        catch (Exception ex) {}
    }
    
    public void renderFrame()
    {
        try
        {
            // A screen at least 320 pixels tall takes the normal path. A shorter screen shows a
            // localized refusal message, chosen by menuIndex, instead of the game.
            if (this.getHeight() >= 320)
            {
                if (GameView.unsupportedFlag)
                {
                    GameView.unsupportedFlag = false;
                }
            }
            else if (this.game != null)
            {
                try
                {
                    // In state 14, music is stopped and renderer image 3 is released before the
                    // message replaces the game screen.
                    if (GameLevel.gameState2 == 14)
                    {
                        this.game.stopMusic();
                        GameLevel.renderer.unloadImage(3);
                    }
                    this.repaint();
                    GameView.unsupportedFlag = true;
                    this.screenGraphics.setClip(0, 0, 320, 240);
                    this.screenGraphics.setColor(0);
                    this.screenGraphics.fillRect(0, 0, 320, 240);
                    this.screenGraphics.setColor(255, 255, 255);
                    switch (this.game.menuIndex)
                    {
                        default: {
                            // Anchor 17 places the text by its top edge and horizontal centre.
                            this.screenGraphics.drawString("THIS GAME DOES NOT SUPPORT THIS MODE", this.getWidth() / 2, (this.getHeight() - 20) / 2, 17);
                            break;
                        }
                        case 4:
                        {
                            this.screenGraphics.drawString("LE JEU NE SUPPORTE PAS CE MODE", this.getWidth() / 2, (this.getHeight() - 20) / 2, 17);
                            break;
                        }
                        case 0:
                        {
                            this.screenGraphics.drawString("THIS GAME DOES NOT SUPPORT THIS MODE.", this.getWidth() / 2, (this.getHeight() - 20) / 2, 17);
                            break;
                        }
                        case 1:
                        {
                            this.screenGraphics.drawString("ESTE JUEGO NO SOPORTA ESTE MODO", this.getWidth() / 2, (this.getHeight() - 20) / 2, 17);
                            break;
                        }
                        case 2:
                        {
                            this.screenGraphics.drawString("DIESES SPIEL UNTERST\u00dcTZT DIESEN MODUS NICHT", this.getWidth() / 2, (this.getHeight() - 20) / 2, 17);
                            break;
                        }
                        case 3:
                        {
                            this.screenGraphics.drawString("QUESTO GIOCO NON SUPPORTA QUESTA MODALIT\u00c0.", this.getWidth() / 2, (this.getHeight() - 20) / 2, 17);
                            break;
                        }
                    }
                    // In state 13 the game is also paused through hideNotify before this pass
                    // returns without flushing.
                    if (GameLevel.gameState2 == 13)
                    {
                        this.hideNotify();
                    }
                    return;
                }
                catch (Exception ex) {}
            }
            // Forces a collection when used heap goes above 740 KB. For example, 1024 KB total
            // with 200 KB free is 824 KB, which triggers it.
            if ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L > 740L)
            {
                System.gc();
            }
            this.screenGraphics.setColor(16711680);
            if (GameView.exitFlag != 1)
            {
                if (!this.canDraw)
                {
                    return;
                }
                if (this.gameReady)
                {
                    // Compares by reference, so the sprite is added only when message holds the
                    // exact string object stored in textTable.
                    if (this.game.message == GameLevel.textTable[9][8][0] || this.game.message == GameLevel.textTable[9][0][0] || this.game.message == GameLevel.textTable[9][9][0] || this.game.message == GameLevel.textTable[9][12][0] || this.game.message == GameLevel.textTable[9][15][0])
                    {
                        GameLevel.renderer.addSprite(this.renderer.cameraX + 1, this.renderer.cameraY + 320 - 4, 6, 1, 0);
                    }
                    if (this.game.bottomText == GameLevel.textTable[9][1][0] || this.game.bottomText == GameLevel.textTable[9][13][0])
                    {
                        GameLevel.renderer.addSprite(210, this.renderer.cameraY + 320 - 4, 6 + 2, 1, 0);
                    }
                    if (this.game.bottomText == GameLevel.textTable[9][10][0])
                    {
                        GameLevel.renderer.addSprite(this.renderer.cameraX + 240 - 30, this.renderer.cameraY + 320 - 4, 6 + 3, 1, 0);
                    }
                    // Only states 16 and 23 rebuild the draw commands here; in other states, paint
                    // draws whatever commands are already queued.
                    if (GameLevel.gameState2 == 16)
                    {
                        GameLevel.renderer.clearCommands();
                        this.game.render();
                    }
                    else if (GameLevel.gameState2 == 23)
                    {
                        GameLevel.renderer.clearCommands();
                        this.game.render();
                    }
                    this.renderer.paint(this.screenGraphics, 0, 0);
                }
                else if (GameView.phase == 2)
                {
                    this.drawSplash(this.screenGraphics);
                }
                else if (GameView.phase == 1)
                {
                    this.drawLoading(this.screenGraphics);
                }
                // The full 240 by 320 clip is restored before the buffer is flushed to the screen.
                this.screenGraphics.setClip(0, 0, 240, 320);
                this.flushGraphics();
            }
        }
        catch (Exception ex2) {}
        this.canDraw = true;
    }
    
    public void tick() {
        // Used by run during loading and splash to draw one frame.
        this.renderFrame();
    }
    
    protected void hideNotify() {
        try {
            // Also called directly from renderFrame, so pausing does not depend on the platform
            // hiding the canvas.
            GameView.midlet.paused = true;
            this.game.stopMusic();
            if (GameLevel.gameState2 == 18 || GameLevel.gameState2 == 19) {
                // States 18 and 19 restart their frame count; showNotify does the same when the
                // canvas returns.
                this.game.frameTick = 0;
            }
            this.game.resetInputFlags();
            this.repaint();
            Thread.yield();
        }
        catch (Exception ex) {}
    }
    
    protected void keyPressed(final int n) {
        try {
            // Set on every press, even before the game is ready.
            this.game.cacheDirty = true;
            if (this.gameReady) {
                // Number keys are accepted only in state 13; other keys pass in any state except
                // 16 and 23.
                if (n < KEY_NUM0 || n > KEY_NUM9 || GameLevel.gameState2 == 13) {
                    if (GameLevel.gameState2 == 16 || GameLevel.gameState2 == 23) {
                        return;
                    }
                    this.setKeyState(n, true);
                    // Only the first press after a release sets the camera offset and
                    // acceleration, because keyReleased zeroes both values.
                    if (this.game.cameraOffset == 0) {
                        this.game.cameraOffset = 1;
                        this.game.acceleration = 512;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
    
    protected void keyReleased(final int n) {
        try {
            // Both values are cleared on any release, whichever key it was.
            this.game.cameraOffset = 0;
            this.game.acceleration = 0;
            this.setKeyState(n, false);
        }
        catch (Exception ex) {}
    }
    
    public void run() {
        try {
            // The host serves resources only once it has started the MIDlet and shown this canvas.
            while (!this.isShown()) {
                Thread.sleep(10L);
            }
            while (GameView.exitFlag == 0) {
                if (this.gameReady) {
                    // If exitState is not 1, the loop runs again; only the quit state leaves the
                    // loop.
                    this.game.runGameLoop();
                    // exitState 1 means the game asked to quit, so data is saved before the
                    // MIDlet exits.
                    if (this.game.exitState != 1) {
                        continue;
                    }
                    this.game.persistData((byte)1);
                    GameView.midlet.exitGame();
                    break;
                }
                // Each step increments the counter and ticks so that the progress bar is redrawn
                // between the slow steps. TileMap must exist before GameLevel, which takes it, and
                // loadGame runs only after construction.
                if (GameView.phase == 1) {
                    ++GameView.spinCounter;
                    this.tick();
                    this.renderer = new TileMap(this);
                    ++GameView.spinCounter;
                    this.tick();
                    this.game = new GameLevel(this, this.renderer);
                    ++GameView.spinCounter;
                    this.tick();
                    this.game.loadGame();
                    ++GameView.spinCounter;
                    this.tick();
                    // Resetting the counter lets drawSplash count its 32 frames from zero.
                    GameView.spinCounter = 0;
                    phase = 2;
                    try {
                        // If this load fails, the loading image stays in use.
                        this.splashImage = Image.createImage("/sarbakan_logo.png");
                    }
                    catch (Exception ex2) {}
                }
                else if (GameView.phase == 2) {
                    try {
                        // With a 30 ms sleep, the 32 splash frames take at least about 960 ms.
                        Thread.sleep(30L);
                    } catch (Exception ex3) {
                    }
                    this.tick();
                }
            }
        }
        catch (Exception ex4) {}
    }
    
    protected void showNotify() {
        try {
            this.game.stopMusic();
            // On return, states 18 and 19 refresh the game and restart their frame count.
            if (GameLevel.gameState2 == 18 || GameLevel.gameState2 == 19) {
                this.game.refresh();
                this.game.frameTick = 0;
            }
        }
        catch (Exception ex) {}
    }
}
