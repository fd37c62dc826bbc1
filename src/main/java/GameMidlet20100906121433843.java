/*
 * Creates a GameView and shows it through Display in the constructor, while startApp and pauseApp
 * forward to the canvas's showNotify and hideNotify. Exceptions thrown in the constructor or in
 * exitGame are caught and ignored.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// ===================== Game MIDlet Main-Class =====================

public class GameMidlet20100906121433843 extends MIDlet {

	@Override
	protected void destroyApp(boolean unconditional) {
	}

	@Override
	protected void pauseApp() {
		gameCanvas.hideNotify();
	}

	@Override
	protected void startApp() {
		gameCanvas.showNotify();
	}

	// ================= Variables ===========================
	private boolean finished = false;
	public boolean paused = false;

	private GameView gameCanvas;
	public Display display;

	// ================ Initialization =========================
	public GameMidlet20100906121433843() {
		try {
			// ================ Create canvas =========================
			gameCanvas = new GameView(this);
			display = Display.getDisplay(this);
			display.setCurrent(gameCanvas);
		} catch (Exception e) {
		}
	}

	// ================ Executed when exiting (end of game) ============================
	public void exitGame() {
		try {
			System.gc();
			// The flag is written before the field is nulled, because after that this class can no
			// longer reach the canvas.
			gameCanvas.exitFlag = 1;
			gameCanvas = null;
			Thread.sleep(100);
			destroyApp(true);
			notifyDestroyed();
		} catch (Exception e) {
		}
	}
}
