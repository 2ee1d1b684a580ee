/*
 * Exercises GameCanvas end to end inside a headless emulator, with every test sharing one static
 * MIDlet and canvas. Because the loop thread is stopped, step calls updatePlay directly and stops
 * early once play leaves the play screen, while press and release go through the real key
 * handlers. Each test resets the screen, stage or schedule it relies on through choose, newGame or
 * direct field writes, since tests run in name order over shared state. TextGraphics captures
 * drawn text so paint output can be asserted, and TrickleLoader checks that images load the same
 * from streams that yield one byte at a time.
 */
import static org.junit.Assert.*;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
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
	/**
	 * Captured in setup, before any test changes the screen.
	 */
	static int firstScreen;

	/** Records the strings drawn and draws nothing else. */
	static class TextGraphics extends Graphics {
		Vector strings = new Vector();
		public void setColor(int rgb) {
		}
		public void fillRect(int x, int y, int width, int height) {
		}
		public void drawImage(Image image, int x, int y, int anchor) {
		}
		public void drawString(String s, int x, int y, int anchor) {
			strings.addElement(s);
		}
	}

	/** Loads GameDataLoader anew, with resource streams that give at most one byte per read or skip. */
	static class TrickleLoader extends ClassLoader {
		TrickleLoader() {
			super(GameCanvasTest.class.getClassLoader());
		}
		/**
		 * Only GameDataLoader is defined here from its own class bytes; every other class comes
		 * from the parent, so the two GameDataLoader classes are distinct types.
		 */
		protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.equals("GameDataLoader")) {
				return super.loadClass(name, resolve);
			}
			try {
				byte[] code = Files.readAllBytes(Paths.get(getResource("GameDataLoader.class").toURI()));
				return defineClass(name, code, 0, code.length);
			} catch (Exception e) {
				throw new ClassNotFoundException(name, e);
			}
		}
		public InputStream getResourceAsStream(String name) {
			return new FilterInputStream(super.getResourceAsStream(name)) {
				public int read(byte[] b, int off, int len) throws IOException {
					// Caps each read at one byte, while end of stream is still reported as the
					// wrapped stream reports it.
					return super.read(b, off, Math.min(len, 1));
				}
				public long skip(long n) throws IOException {
					return super.skip(Math.min(n, 1));
				}
			};
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// In-memory record stores keep saved scores from outliving the run, and the system class
		// loader lets the MIDlet be cast to the test's own ShadowThirteenMidlet type.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "ShadowThirteenMidlet"});
		midlet = (ShadowThirteenMidlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
		// Stops the game loop; the sleep outlasts its longest pass of about 70 ms, so no other
		// thread updates the canvas during the tests.
		canvas.running = false;
		firstScreen = canvas.screen;
		Thread.sleep(300);
	}

	static void press(int action) {
		// getKeyCode turns the game action into a key code that getGameAction inside keyPressed
		// maps back.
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
		// Resetting screen and index first makes the result independent of where the last test
		// left the canvas: entries 0 to 4 are new game, continue, scores, the website and exit.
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
	public void startShowsTheMenuWithTheImagesLoaded() throws Exception {
		assertSame(canvas, Display.getDisplay(midlet).getCurrent());
		assertEquals(canvas.screenMenu, firstScreen);
		assertNotNull(canvas.title);
		assertNotNull(canvas.cursor);
		assertNotNull(canvas.shipImages[13]);
		assertNotNull(canvas.enemyImages[33]);
		assertNotNull(canvas.bulletImages[12]);
		assertNotNull(canvas.bossImages[9]);
		assertEquals(5, canvas.tileMap.getTiles().length);
		canvas.screen = canvas.screenMenu;
		TextGraphics g = new TextGraphics();
		canvas.paint(g);
		assertTrue(g.strings.contains("开始游戏") && g.strings.contains("退出"));

		// a stream that gives fewer bytes per read or skip still yields the same image
		Class trickled = new TrickleLoader().loadClass("GameDataLoader");
		// Called by reflection because the class from TrickleLoader is a different type from the
		// test's GameDataLoader.
		Image cursor = (Image) trickled.getMethod("loadImage", String.class, int.class, int.class)
				.invoke(trickled.newInstance(), "/res/ui.strip", 1, 1);
		assertEquals(canvas.cursor.getWidth(), cursor.getWidth());
	}

	@Test
	public void menuMovesAndStartsANewGameAtStageOne() {
		canvas.screen = canvas.screenMenu;
		canvas.menuIndex = 0;
		press(Canvas.UP);
		// UP wraps from 0 to the last entry, 4; two DOWNs then go 4 to 0 to 1.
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
	public void moreGamesAsksTheHostToOpenTheWebPage() throws Exception {
		final Vector messages = new Vector();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.addElement(text);
			}
		});
		choose(3);
		// Waits up to 50 times 20 ms, one second, for the host's message.
		for (int i = 0; i < 50 && messages.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertTrue(messages.toString().indexOf("http://games.example/gamecms/go/jpgd") >= 0);
	}

	@Test
	public void pauseStopsTheLoopAndAKeyGoesOn() throws Exception {
		choose(0);
		step(40);
		int frame = canvas.frame;
		int x = canvas.ship.getX();
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertTrue(canvas.ship.isPaused());
		// Restarts the loop only to show that frame does not advance while the ship is paused.
		canvas.running = true;
		new Thread(canvas).start();
		Thread.sleep(400);
		assertEquals(frame, canvas.frame);
		TextGraphics g = new TextGraphics();
		canvas.paint(g);
		assertTrue(g.strings.contains("暂停，按任意键继续"));

		// Resuming shows the canvas again but keeps play frozen until a key is pressed.
		MIDletBridge.getMIDletAccess(midlet).startApp();
		Thread.sleep(300);
		assertSame(canvas, Display.getDisplay(midlet).getCurrent());
		assertEquals(frame, canvas.frame);
		assertEquals(x, canvas.ship.getX());
		// This key only unpauses; the restarted loop then advances frames until running is
		// cleared.
		press(Canvas.LEFT);
		assertFalse(canvas.ship.isPaused());
		Thread.sleep(400);
		canvas.running = false;
		Thread.sleep(200);
		assertTrue(canvas.frame > frame);
		release(Canvas.LEFT);
	}

	@Test
	public void stageLoadsItsDataAndTheMapScrolls() {
		choose(0);
		// Chunk 3 sits behind two chunks; 384 and 630 come in a 16-bit run.
		assertArrayEquals(new int[] {384, 630, 5000, 110, 40, 24, 3, 50}, canvas.stageData);
		int[][] map = canvas.tileMap.getMap();
		assertEquals(20, map.length);
		assertEquals(40, map[0].length);
		assertEquals(2, map[0][39]);
		assertEquals(30, canvas.schedule[0][0][0]);
		canvas.schedule = new int[0][][];
		// Ten frames scrolling 2 px each give an offset of -20; 192 frames make 384 px, the
		// stage's scroll limit, after which the offset is expected to read 0.
		step(10);
		assertEquals(-20, canvas.tileMap.getOffsetX());
		step(182);
		assertEquals(0, canvas.tileMap.getOffsetX());
		TextGraphics g = new TextGraphics();
		canvas.paint(g);
		assertTrue(g.strings.contains("分数 0") && g.strings.contains("生命 2") && g.strings.contains("第1关"));
	}

	@Test
	public void shipFliesWithinItsBoundsAndShoots() {
		choose(0);
		canvas.schedule = new int[0][][];
		Player2 ship = canvas.ship;
		press(Canvas.RIGHT);
		// Sixty frames in one direction are enough to pin the ship against that edge, so each
		// check is a narrow range just inside the limit.
		step(60);
		assertTrue(ship.getX() + ship.getWidth() <= 240 && ship.getX() + ship.getWidth() > 228);
		press(Canvas.DOWN);
		step(60);
		assertTrue(ship.getY() <= 245 && ship.getY() > 235);
		press(Canvas.LEFT);
		step(60);
		assertTrue(ship.getX() >= 10 && ship.getX() < 16);
		press(Canvas.UP);
		step(60);
		assertTrue(ship.getY() - ship.getHeight() >= 14 && ship.getY() - ship.getHeight() < 20);
		release(Canvas.UP);
		assertEquals(ship.stateIdle, ship.moveState);
		int exhaust = ship.exhaustFrame;
		step(1);
		assertTrue(exhaust != ship.exhaustFrame);

		press(Canvas.FIRE);
		// After 240 frames of movement, frames 241 to 243 include 243, a multiple of 3, so exactly
		// one shot leaves, into slot 0.
		step(3);
		release(Canvas.FIRE);
		Bullet shot = canvas.shots[0];
		assertTrue(shot.isVisible());
		assertEquals(canvas.bulletImages[11].getWidth(), shot.getWidth());
		int x = shot.getX();
		step(1);
		assertEquals(x + 10, shot.getX());
		step(30);
		assertFalse(shot.isVisible());
	}

	@Test
	public void enemiesEnterOnTheirScheduleAndFire() {
		choose(0);
		int[] row = canvas.schedule[0][0];
		// Frame starts at 0 after newGame, so stepping row[0] frames lands on this row's spawn
		// frame.
		step(row[0]);
		Boss enemy = canvas.enemies[0];
		assertTrue(enemy.isVisible());
		assertSame(row, canvas.enemyRows[0]);
		assertEquals(row[1], enemy.state);
		assertEquals(row[2], enemy.movePattern);
		// Spawned in the same update that first moves it, the enemy's timer passes a multiple of
		// the fire interval within these frames.
		step(canvas.stageData[7]);
		assertEquals(row[5], canvas.enemyShots[0].movePattern);
		assertTrue(canvas.enemyShots[0].isVisible());

		// Pattern 24 flies at the ship.
		canvas.fire(200, 60, 24, 1);
		Bullet aimed = canvas.enemyShots[1];
		int dx = canvas.ship.getX() - 200, dy = canvas.ship.getY() - 60;
		step(1);
		assertTrue(aimed.getX() < 200 && (aimed.getY() - 60) * dy > 0);
		assertEquals(dx / 25, aimed.getX() - 200);
	}

	@Test
	public void aHitEnemyFlashesCountsItsHitsAndExplodes() {
		choose(0);
		canvas.schedule = new int[0][][];
		// Spawned directly at x 150, y 100 with bullet pattern 25, state 1 and explosion frame 2,
		// bypassing the schedule.
		canvas.spawnEnemy(new int[] {1, 3, 3, 150, 100, 25, 1, 2});
		Boss enemy = canvas.enemies[0];
		assertEquals(3, enemy.hitPoints);
		Bullet shot = canvas.shots[0];
		for (int hit = 1; hit <= 3; hit++) {
			shot.setX(enemy.getX());
			shot.setY(enemy.getY() - 2);
			shot.setVisible(true);
			step(1);
			assertFalse(shot.isVisible());
			assertEquals(hit, enemy.getHitCount());
			assertTrue(enemy.isFlashing());
		}
		// Three hit points at 100 each.
		assertEquals(300, canvas.scoreStore.score);
		// A shot passing above it misses.
		shot.setX(enemy.getX());
		shot.setY(enemy.getY() - enemy.getHeight() - 8);
		shot.setVisible(true);
		// The kill reset the timer to 0; nine frames take it to 9, past the limit of 8, so the
		// enemy is hidden.
		step(9);
		assertEquals(3, enemy.getHitCount());
		assertFalse(enemy.isVisible());
	}

	@Test
	public void beingHitCostsALifeAndTheLastOneEndsTheGame() {
		choose(0);
		canvas.schedule = new int[0][][];
		Player2 ship = canvas.ship;
		// A pattern 25 shot placed on the ship hits it on the next frame.
		canvas.fire(ship.getX() + 4, ship.getY() - 2, 25, 1);
		step(1);
		assertTrue(ship.isExplosionVisible());
		step(5);
		assertEquals(1, ship.getLives());
		assertEquals(ship.startX, ship.getX());
		assertTrue(ship.isAnimating() && ship.isShieldVisible());
		// The respawned ship is still blinking in, so canBeHit is false and this shot does not
		// explode it.
		canvas.fire(ship.getX() + 4, ship.getY() - 2, 25, 1);
		step(1);
		assertFalse(ship.isExplosionVisible());
		step(12);
		assertFalse(ship.isAnimating());
		assertTrue(ship.isVisible());

		canvas.stage = 2;
		canvas.scoreStore.score = 4321;
		ship.setLives(0);
		// With no lives left this hit ends the game, which saves stage 2 and the score.
		canvas.hitShip();
		step(6);
		assertTrue(ship.isDead());
		assertEquals(canvas.screenScores, canvas.screen);
		assertEquals(2, canvas.scoreStore.readLastLevel());
		assertEquals(4321, canvas.scoreStore.scores[0]);
	}

	@Test
	public void continueStartsAtTheLastSavedStage() {
		canvas.scoreStore.score = 50;
		// Saves stage 3 as the last level reached, which continue then loads with the score reset.
		canvas.scoreStore.saveScore(3);
		choose(1);
		assertEquals(canvas.screenPlay, canvas.screen);
		assertEquals(3, canvas.stage);
		assertEquals(0, canvas.scoreStore.score);
	}

	/** Starts stage n with no enemies and steps until its boss is in place. */
	static Player bossOf(int n) {
		canvas.newGame(n);
		canvas.schedule = new int[0][][];
		canvas.ship.setVisible(false);	// out of reach of the boss's fire
		// Frame starts at 0, so this lands exactly on the boss spawn frame.
		step(canvas.stageData[1]);
		Player boss = canvas.boss;
		for (int i = 0; i < 200 && !boss.isMoving(); i++) {
			step(1);
		}
		return boss;
	}

	static void shoot(Player boss) {
		Bullet shot = canvas.shots[0];
		shot.setX(boss.getX() - 10);
		// The shot moves 10 px right in updatePlay before updateBoss checks it, reaching the
		// boss's x.
		shot.setY(boss.getY() - 5);
		shot.setVisible(true);
		step(1);
	}

	@Test
	public void bossFiresLosesHealthAndItsDeathStartsTheNextStage() {
		Player boss = bossOf(1);
		assertEquals(400, boss.health);
		assertTrue(boss.isMoving());
		// Steps to the next multiple of the boss fire interval: at frame 650 with interval 40, 650
		// % 40 = 10, so 30 more frames reach frame 680.
		step(canvas.stageData[4] - canvas.frame % canvas.stageData[4]);
		assertTrue(boss.isAnimating());
		assertTrue(canvas.enemyShots[0].isVisible());
		assertEquals(24, canvas.enemyShots[0].movePattern);

		canvas.scoreStore.score = 100;
		canvas.ship.setLives(1);
		shoot(boss);
		assertEquals(390, boss.health);
		assertTrue(boss.isHit());
		boss.health = 10;
		shoot(boss);
		assertTrue(boss.isDying());
		// The 100 already held plus the stage 1 boss's 5000 points.
		assertEquals(5100, canvas.scoreStore.score);
		// The boss timer must exceed 30, which takes 31 frames; score and lives then carry into
		// stage 2.
		step(31);
		assertEquals(2, canvas.stage);
		assertNull(canvas.boss);
		assertEquals(5100, canvas.scoreStore.score);
		assertEquals(1, canvas.ship.getLives());
	}

	@Test
	public void stageThreeBossDropsAPartWhenItsWingsBreak() {
		Player boss = bossOf(3);
		boss.health = 310;
		shoot(boss);
		assertEquals(300, boss.health);
		step(1);
		assertTrue(boss.launched);
		assertEquals(144, boss.getX());
	}

	@Test
	public void stageFourBossDeathSavesStageFour() {
		Player boss = bossOf(4);
		canvas.scoreStore.score = 777;
		boss.health = 10;
		// Dropping the stage 4 boss to 10 health makes one shot kill it, and its death ends the
		// game with stage 4 saved.
		shoot(boss);
		step(31);
		assertEquals(canvas.screenScores, canvas.screen);
		assertEquals(4, canvas.scoreStore.readLastLevel());
	}

	@Test
	public void highScoresShowTheBestFiveHighestFirst() {
		ScoreStore store = emptyStore("highScores");
		assertEquals(1, drawnScores(store).size());
		assertEquals("无记录", drawnScores(store).elementAt(0));
		// Seven saves, of which only the top five should be drawn, highest first: 900, 800, 700,
		// 500, 300.
		int[] saved = {300, 900, 100, 700, 500, 800, 200};
		for (int i = 0; i < saved.length; i++) {
			store.score = saved[i];
			store.saveScore(1);
		}
		Vector lines = drawnScores(emptyStore("highScores"));
		assertEquals("第1名：900分", lines.elementAt(0));
		assertEquals("第2名：800分", lines.elementAt(1));
		assertEquals("第5名：300分", lines.elementAt(4));

		choose(2);
		assertEquals(canvas.screenScores, canvas.screen);
		// FIRE on the scores screen returns to the menu.
		press(Canvas.FIRE);
		assertEquals(canvas.screenMenu, canvas.screen);
	}

	@AfterClass
	public static void exitEndsTheMidlet() throws Exception {
		// Exit clears running before the MIDlet leaves, and after the pause it is no longer the
		// current MIDlet.
		choose(4);
		assertFalse(canvas.running);
		Thread.sleep(300);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
