import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Drives the real MIDlet, started by MicroEmulator's Headless, through GameCanvas's keys and frames.
 * The loop thread is stopped so that each test steps the frames itself; exit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameCanvasTest {
	static ShadowThirteenMidlet midlet;
	static GameCanvas canvas;

	/** Records the strings drawn. */
	static class TextGraphics extends Graphics {
		Vector strings = new Vector();
		public void drawString(String s, int x, int y, int anchor) {
			strings.addElement(s);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "ShadowThirteenMidlet"});
		midlet = (ShadowThirteenMidlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
		canvas.running = false;
		Thread.sleep(300);
	}

	static void press(int action) {
		canvas.keyPressed(canvas.getKeyCode(action));
	}

	static void release(int action) {
		canvas.keyReleased(canvas.getKeyCode(action));
	}

	static void step(int frames) {
		for (int i = 0; i < frames && canvas.screen == canvas.screenPlay; i++) {
			canvas.updatePlay();
		}
	}

	static void choose(int entry) {
		canvas.screen = canvas.screenMenu;
		canvas.menuIndex = 0;
		for (int i = 0; i < entry; i++) {
			press(Canvas.DOWN);
		}
		press(Canvas.FIRE);
	}

	static ScoreStore emptyStore(String name) {
		ScoreStore store = new ScoreStore(null);
		store.storeName = name;
		return store;
	}

	static Vector drawnScores(ScoreStore store) {
		TextGraphics g = new TextGraphics();
		store.loadScores();
		store.drawScores(g);
		return g.strings;
	}

	@Test
	public void job01StartShowsTheMenuWithTheImagesLoaded() {
		assertSame(canvas, Display.getDisplay(midlet).getCurrent());
		assertEquals(canvas.screenMenu, canvas.screen);
		assertNotNull(canvas.title);
		assertNotNull(canvas.cursor);
		assertNotNull(canvas.shipImages[13]);
		assertNotNull(canvas.enemyImages[33]);
		assertNotNull(canvas.bulletImages[12]);
		assertNotNull(canvas.bossImages[9]);
		assertEquals(5, canvas.tileMap.getTiles().length);
		TextGraphics g = new TextGraphics();
		canvas.paint(g);
		assertTrue(g.strings.contains("开始游戏") && g.strings.contains("退出"));
	}

	@Test
	public void job02MenuMovesAndStartsANewGameAtStageOne() {
		canvas.screen = canvas.screenMenu;
		canvas.menuIndex = 0;
		press(Canvas.UP);
		assertEquals(4, canvas.menuIndex);
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		assertEquals(1, canvas.menuIndex);
		choose(0);
		assertEquals(canvas.screenPlay, canvas.screen);
		assertEquals(1, canvas.stage);
		assertEquals(0, canvas.scoreStore.score);
	}

	@Test
	public void job03MoreGamesAsksTheHostToOpenTheWebPage() throws Exception {
		final Vector messages = new Vector();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.addElement(text);
			}
		});
		choose(3);
		for (int i = 0; i < 50 && messages.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertTrue(messages.toString().indexOf("http://games.example/gamecms/go/jpgd") >= 0);
	}

	@Test
	public void job05PauseStopsTheLoopAndAKeyGoesOn() throws Exception {
		choose(0);
		step(40);
		int frame = canvas.frame;
		int x = canvas.ship.getX();
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertTrue(canvas.ship.isPaused());
		canvas.running = true;
		new Thread(canvas).start();
		Thread.sleep(400);
		assertEquals(frame, canvas.frame);
		TextGraphics g = new TextGraphics();
		canvas.paint(g);
		assertTrue(g.strings.contains("暂停，按任意键继续"));

		MIDletBridge.getMIDletAccess(midlet).startApp();
		Thread.sleep(300);
		assertSame(canvas, Display.getDisplay(midlet).getCurrent());
		assertEquals(frame, canvas.frame);
		assertEquals(x, canvas.ship.getX());
		press(Canvas.LEFT);
		assertFalse(canvas.ship.isPaused());
		Thread.sleep(400);
		canvas.running = false;
		Thread.sleep(200);
		assertTrue(canvas.frame > frame);
		release(Canvas.LEFT);
	}

	@Test
	public void job13HighScoresShowTheBestFiveHighestFirst() {
		ScoreStore store = emptyStore("job13");
		assertEquals(1, drawnScores(store).size());
		assertEquals("无记录", drawnScores(store).elementAt(0));
		int[] saved = {300, 900, 100, 700, 500, 800, 200};
		for (int i = 0; i < saved.length; i++) {
			store.score = saved[i];
			store.saveScore(1);
		}
		Vector lines = drawnScores(emptyStore("job13"));
		assertEquals("第1名：900分", lines.elementAt(0));
		assertEquals("第2名：800分", lines.elementAt(1));
		assertEquals("第5名：300分", lines.elementAt(4));

		choose(2);
		assertEquals(canvas.screenScores, canvas.screen);
		press(Canvas.FIRE);
		assertEquals(canvas.screenMenu, canvas.screen);
	}

	@Test
	public void job99ExitEndsTheMidlet() throws Exception {
		choose(4);
		assertFalse(canvas.running);
		Thread.sleep(300);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
