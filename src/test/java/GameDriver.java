/*
 * Keeps one running copy of the game for a test class and gives the tests keys, waits and
 * reflective access to the game's private fields and methods. start launches the headless host,
 * waits until the host reports the MIDlet, takes its canvas and maps the game actions to the
 * device's key codes. Every later helper reads those static fields, so start, directly or through
 * toMainMenu, must run first. Key helpers call the canvas's handlers from the test thread and
 * sleep so the game loop sees each press and release. waitFor polls a condition until a deadline,
 * and check turns a miss into an AssertionError that names the current game state.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the README's start command does, and
 * plays it through its canvas's key handlers. The host keeps its state in statics, so each test
 * class runs in a JVM of its own and starts the MIDlet once.
 */
final class GameDriver {
    /**
     * Soft key codes, passed straight to keyPressed. The right one skips story screens and pans,
     * and opens the pause menu in play.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    /**
     * Filled by start from getKeyCode, so they follow the host device's own mapping.
     */
    static int up, down, left, right, fire;
    static GameMidlet20100906121433843 midlet;
    static GameView view;
    static GameLevel game;

    private GameDriver() {
    }

    /** Starts the game on a screen of the given size and waits for its first screen. */
    static void start(int width, int height) throws Exception {
        // The screen size goes in as the resizable device's width and height, and the last
        // argument names the MIDlet class to run.
        Thread host = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", String.valueOf(width), String.valueOf(height), "GameMidlet20100906121433843"}));
        // As a daemon, this thread does not keep the JVM alive once the tests finish.
        host.setDaemon(true);
        host.start();
        check(waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet20100906121433843, 20000), "MIDlet started");
        midlet = (GameMidlet20100906121433843) MIDletBridge.getCurrentMIDlet();
        // The canvas is a private field of the MIDlet, so it is read by reflection.
        view = (GameView) get(midlet, "gameCanvas");
        up = view.getKeyCode(Canvas.UP);
        down = view.getKeyCode(Canvas.DOWN);
        left = view.getKeyCode(Canvas.LEFT);
        right = view.getKeyCode(Canvas.RIGHT);
        fire = view.getKeyCode(Canvas.FIRE);
    }

    /** Starts the game on the 240x320 screen and waits for the language menu. */
    static void start() throws Exception {
        start(240, 320);
        // gameReady together with state 4 means the language menu is up, and game is read only
        // after this wait.
        check(waitFor(() -> view.gameReady && GameLevel.gameState2 == 4, 30000), "language menu shown");
        game = view.game;
        pause(200);
    }

    /** Presses and releases a key, leaving the game loop a few frames for each. */
    static void press(int key) {
        // 150 ms after each edge lets a test read game state right after press, as MainMenuTest
        // does, without a wait of its own.
        view.keyPressed(key);
        pause(150);
        view.keyReleased(key);
        pause(150);
    }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /**
     * Keeps the key down for the given time, then leaves 100 ms for the release to be seen.
     */
    static void hold(int key, long millis) {
        view.keyPressed(key);
        pause(millis);
        view.keyReleased(key);
        pause(100);
    }

    /** Start, English, music off, title, main menu. */
    static void toMainMenu() throws Exception {
        start();
        // Fire on the language menu takes its first row, English. Down then fire answers no to the
        // music question, so music stays off.
        press(fire);
        check(waitFor(() -> GameLevel.gameState2 == 8, 3000), "music question");
        press(down);
        press(fire);
        check(waitFor(() -> GameLevel.gameState2 == 14, 3000), "title");
        press(fire);
        check(waitFor(() -> GameLevel.gameState2 == 0, 3000), "main menu");
    }

    /** From the main menu, opens the level select and starts the level in the given menu row. */
    static void playLevel(int row) {
        press(fire);
        check(waitFor(() -> GameLevel.gameState2 == 2, 3000), "level select");
        // Row 0 is level 0, and other rows open only if unlocked. A locked row keeps state 2, so
        // the level-loaded wait below fails.
        press(down, row);
        press(fire);
        // Only the first level is preceded by the story screens, which one right soft press skips.
        if (row == 0) {
            check(waitFor(() -> GameLevel.gameState2 == 17, 10000), "story");
            press(RIGHT_SOFT);
        }
        check(waitFor(() -> GameLevel.gameState2 == 13, 20000), "level loaded");
    }

    /** Skips the opening pan of the level being played. */
    static void skipPan() {
        // inGame is true while the pan plays and false once play starts, so these two waits
        // bracket the skip.
        check(waitFor(() -> GameLevel.inGame, 5000), "opening pan");
        press(RIGHT_SOFT);
        check(waitFor(() -> !GameLevel.inGame, 3000), "pan skipped");
    }

    /** Moves the cursor with the arrow keys until it stands on the point. */
    static void moveCursorTo(int x, int y) {
        // Steps one key at a time, horizontal first. From a gap of dx 10, dy -5, it presses right
        // until dx is within 3, then up. It fails with the final position after 200 steps.
        for (int i = 0; i < 200; i++) {
            int dx = x - game.cursorX;
            int dy = y - game.cursorY;
            // Within 3 pixels on both axes counts as reached.
            if (Math.abs(dx) <= 3 && Math.abs(dy) <= 3) {
                return;
            }
            int key = Math.abs(dx) > 3 ? (dx > 0 ? right : left) : (dy > 0 ? down : up);
            view.keyPressed(key);
            pause(60);
            view.keyReleased(key);
            pause(60);
        }
        throw new AssertionError("cursor did not reach " + x + "," + y + ": " + game.cursorX + "," + game.cursorY);
    }

    /** The game's saved record, as persistData wrote it to the host's record store (its only one). */
    static DataInputStream savedRecord() throws Exception {
        // The first listed store is taken as the game's. Record id 1 is the first record ever
        // added to a record store.
        RecordStore store = RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(record));
    }

    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Polls every 20 ms. The last check after the deadline lets a condition that turned true
        // during the final sleep still pass.
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            pause(20);
        }
        return condition.getAsBoolean();
    }

    static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError("not reached: " + what + " (state " + GameLevel.gameState2 + ")");
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it, and returns early from the
            // sleep.
            Thread.currentThread().interrupt();
        }
    }

    /** Reads a field of the object, or a static field when given a class. */
    static Object get(Object owner, String name) {
        try {
            Field field = field(owner, name);
            // A Class owner means a static field, read with a null receiver.
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int getInt(Object owner, String name) {
        return ((Number) get(owner, name)).intValue();
    }

    /** Calls one of the game's own methods. */
    static Object call(Object owner, String name, Class<?>[] types, Object... args) {
        try {
            // Only methods declared on the owner's own runtime class are found, so owner must be
            // an instance, not a Class.
            Method method = owner.getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(owner, args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        // getDeclaredField finds only fields declared on that class itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static int playerX() {
        return getInt(GameLevel.class, "playerX");
    }

    static int playerY() {
        // The walker's vertical position is kept in playerY2.
        return getInt(GameLevel.class, "playerY2");
    }

    static int levelIndex() {
        return getInt(GameLevel.class, "levelIndex");
    }
}
