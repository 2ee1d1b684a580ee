/*
 * Runs the whole game on one canvas. The constructor loads every image strip, builds fixed pools
 * of 10 enemies, 10 player shots and 40 enemy shots, loads stage 1 and starts a thread whose loop
 * advances play and repaints about every 70 ms. The screen field decides what keys do and what
 * paint draws. Each play frame scrolls the map, moves the ship, spawns enemies whose schedule time
 * equals the frame counter, resolves hits and then runs the boss, whose death loads the next stage
 * or, after stage 4, ends the game. The loop's update and the key handlers both lock the canvas,
 * so input never lands in the middle of a frame.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// =============== 게임 캔버스 클래스 ===============
// 메뉴, 스테이지, 순위표를 그리고 게임 루프를 돌린다.
public class GameCanvas extends Canvas implements Runnable{

	ShadowThirteenMidlet midlet;
	GameDataLoader	loader	= new GameDataLoader();
	ScoreStore	scoreStore;
	TileMap		tileMap;
	Player2		ship;
	Player		boss;					// 스테이지 보스, 등장 전에는 null
	/**
	 * Pool slots are free when invisible; spawnEnemy takes the first free one, and enemyRows keeps
	 * the same index so each enemy can find its own schedule row.
	 */
	Boss[]		enemies		= new Boss[10];
	int[][]		enemyRows	= new int[10][];	// 적마다 스케줄 행
	Bullet[]	shots		= new Bullet[10];	// 플레이어 총알
	Bullet[]	enemyShots	= new Bullet[40];	// 적 총알
	Image[]		shipImages	= new Image[14];
	Image[]		enemyImages	= new Image[34];
	Image[]		bulletImages	= new Image[13];
	Image[]		bossImages	= new Image[10];
	Image		title, cursor;
	int[][][]	schedule;		// [웨이브][슬롯][시간, 종류, 이동, x, y, 탄 패턴, 탄 상태, 폭발]
	/**
	 * Indexes used here: 0 scroll limit, 1 boss spawn frame, 2 boss points, 3 boss start y, 4 boss
	 * fire interval, 5 and 6 boss bullet pattern and state, 7 enemy fire interval.
	 */
	int[]		stageData;
	Random		random = new Random();
	boolean		running = true;
	boolean		fireHeld;
	String[]	menu = {"开始游戏", "继续游戏", "排行榜", "更多游戏", "退出"};
	int	menuIndex;
	int	stage;
	int	frame;			// 스테이지 프레임 수
	int	bossTimer;		// 보스 사망 연출 카운트

	// 화면 상태
	int screen = 0;
	/**
	 * Declared final with constant values so they can serve as case labels in the switch
	 * statements.
	 */
	final int	screenMenu	= 0;
	final int	screenPlay	= 1;
	final int	screenScores	= 2;

	public GameCanvas(ShadowThirteenMidlet midlet){
		this.midlet = midlet;
		setFullScreenMode(true);

		Image[] tiles = new Image[5];
		// Each strip count matches its array length; frame 0 of the UI strip is the title image
		// and frame 1 is the cursor.
		loader.loadImageStrip(tiles, "/res/tiles.strip", 0, 5);
		loader.loadImageStrip(shipImages, "/res/ship.strip", 0, 14);
		loader.loadImageStrip(enemyImages, "/res/enemy.strip", 0, 34);
		loader.loadImageStrip(bulletImages, "/res/bullet.strip", 0, 13);
		loader.loadImageStrip(bossImages, "/res/boss.strip", 0, 10);
		title = loader.loadImage("/res/ui.strip", 0, 1);
		cursor = loader.loadImage("/res/ui.strip", 1, 1);

		scoreStore = new ScoreStore(null);
		tileMap = new TileMap(tiles);
		ship = new Player2(shipImages, 30, 150);
		for(int i = 0; i < enemies.length; i++){
			enemies[i] = new Boss(enemyImages, 240, 0);
		}
		for(int i = 0; i < shots.length; i++){
			shots[i] = new Bullet(bulletImages, 0, 0);
		}
		for(int i = 0; i < enemyShots.length; i++){
			enemyShots[i] = new Bullet(bulletImages, 0, 0);
		}
		loadStage(1);		// 1스테이지 지도가 메뉴 배경이 된다
		// Started last, because run reads ship, schedule and the pools on its first pass.
		new Thread(this).start();
	}

	public void run(){
		while(running){
			long start = System.currentTimeMillis();
			synchronized(this){
				if(screen == screenPlay && !ship.isPaused()){
					updatePlay();
				}
			}
			repaint();
			serviceRepaints();
			// Work time is subtracted from a 70 ms frame: a 30 ms update sleeps 40 ms, while a 68
			// ms one still sleeps the 5 ms floor.
			long rest = 70 - (System.currentTimeMillis() - start);
			try{
				Thread.sleep(rest > 5 ? rest : 5);
			}catch(InterruptedException e){
			}
		}
	}

	protected void hideNotify(){
		// While paused, run skips updatePlay but keeps repainting, so the pause text shows until a
		// key clears it.
		ship.setPaused(true);
	}

	/**
	 * 스테이지의 지도, 적 스케줄, 스테이지 값을 불러오고 풀을 비운다.
	 */
	void loadStage(int n){
		// Each stage owns three consecutive data chunks: stage 1 reads 1, 2 and 3, stage 2 reads
		// 4, 5 and 6.
		int[][] map = loader.getGrid2D(n * 3 - 2);
		schedule = loader.getGrid3D(n * 3 - 1);
		stageData = loader.getRowData(n * 3);
		tileMap.setMap(map);
		tileMap.setRowCount(map.length);
		tileMap.setColumnCount(map.length - 7);	// drawMap은 columnCount + 7 줄을 그린다
		tileMap.setScrollLimit(stageData[0]);
		tileMap.setOffsetX(0);
		tileMap.computeColumns();
		stage = n;
		frame = 0;
		// Ship, score and lives are left alone, so they carry over when a boss death moves play to
		// the next stage.
		boss = null;
		for(int i = 0; i < enemies.length; i++){
			enemies[i].setVisible(false);
		}
		for(int i = 0; i < shots.length; i++){
			shots[i].setVisible(false);
		}
		for(int i = 0; i < enemyShots.length; i++){
			enemyShots[i].setVisible(false);
		}
	}

	void newGame(int n){
		scoreStore.score = 0;
		// A new Player2 instance, so no state from a previous game's ship carries over.
		ship = new Player2(shipImages, 30, 150);
		ship.setX(ship.startX);
		ship.setY(ship.startY);
		ship.moveState = ship.stateIdle;
		fireHeld = false;
		loadStage(n);
		screen = screenPlay;
	}

	void endGame(int reached){
		scoreStore.saveScore(reached);
		// Reloading after the save lets the scores screen show the entry just written.
		scoreStore.loadScores();
		screen = screenScores;
	}

	boolean canBeHit(){
		// A ship that is still blinking in after a respawn, or still exploding, cannot be hit
		// again.
		return !ship.isAnimating() && !ship.isExplosionVisible();
	}

	void hitShip(){
		ship.setExplosionVisible(true);
		ship.setVisible(false);
		ship.setExhaustVisible(false);
	}

	void updatePlay(){
		int i, j;
		frame ++;
		tileMap.scroll(2);
		tileMap.computeColumns();

		// Read before updateMovement, so the frame in which the explosion ends can be detected
		// below.
		boolean exploding = ship.isExplosionVisible();
		ship.updateMovement();
		ship.advanceFrames();
		ship.updateBlink();
		if(ship.isDead()){
			// Returns at once, so nothing else moves on the frame the game ends.
			endGame(stage);
			return;
		}
		// 폭발이 끝나면 시작 위치에서 실드를 두르고 깜빡이며 다시 나온다
		if(exploding && !ship.isExplosionVisible()){
			ship.setX(ship.startX);
			ship.setY(ship.startY);
			ship.setAnimating(true);
			ship.setShieldVisible(true);
		}

		// At most one shot every third frame, into the first free slot; with all 10 shots in
		// flight, no shot is fired.
		if(fireHeld && frame % 3 == 0 && !ship.isExplosionVisible()){
			for(i = 0; i < shots.length; i++){
				if(!shots[i].isVisible()){
					shots[i].setX(ship.getX() + ship.getWidth());
					shots[i].setY(ship.getY() - 4);
					shots[i].setState(4);
					shots[i].setVisible(true);
					break;
				}
			}
		}
		for(i = 0; i < shots.length; i++){
			if(shots[i].isVisible()){
				shots[i].moveRight();
				shots[i].drawByState();
			}
		}

		// 스케줄의 시간이 되면 적이 나온다
		for(i = 0; i < schedule.length; i++){
			for(j = 0; j < schedule[i].length; j++){
				if(schedule[i][j][0] == frame){
					spawnEnemy(schedule[i][j]);
				}
			}
		}

		for(i = 0; i < enemies.length; i++){
			Boss e = enemies[i];
			if(!e.isVisible()){
				continue;
			}
			// Once hits reach hitPoints the enemy only plays its explosion frame, which comes from
			// column 7 of its row; the kill resets timer to 0, so it stays on screen for 9 more
			// frames until timer passes 8.
			if(e.getHitCount() >= e.hitPoints){	// 폭발 중
				e.drawAnimationFrame(enemyRows[i][7]);
				e.timer ++;
				if(e.timer > 8){
					e.setVisible(false);
				}
				continue;
			}
			e.updateMovement();
			e.updateAnimation();
			e.timer ++;
			// The timer starts at 0 on spawn, so with an interval of 50 the enemy fires on its
			// 50th, 100th, and later updates, and only while its x is strictly between 0 and 240.
			if(e.timer % stageData[7] == 0 && e.getX() > 0 && e.getX() < 240){
				e.setFiring(true);
				fire(e.getX(), e.getY() - e.getHeight() / 2, enemyRows[i][5], enemyRows[i][6]);
			}
			for(j = 0; j < shots.length; j++){
				if(e.collidesWith(shots[j])){
					shots[j].setVisible(false);
					e.setFlashing(true);
					e.setHitCount(e.getHitCount() + 1);
					if(e.getHitCount() >= e.hitPoints){
						e.timer = 0;
						// An enemy with 3 hit points is worth 300; the break leaves any other
						// shots overlapping it untouched.
						scoreStore.score += e.hitPoints * 100;
						break;
					}
				}
			}
			if(canBeHit() && ship.collidesWith(e)){
				hitShip();
			}
			// Enemies more than 60 px outside the 240 by 320 area are freed for reuse.
			if(e.getX() < -60 || e.getX() > 280 || e.getY() < -60 || e.getY() > 380){
				e.setVisible(false);
			}
		}

		for(i = 0; i < enemyShots.length; i++){
			Bullet b = enemyShots[i];
			if(b.isVisible()){
				b.applyMovement();
				b.drawByState();
				if(canBeHit() && ship.collidesWith(b)){
					b.setVisible(false);
					hitShip();
				}
			}
		}
		updateBoss();
	}

	void spawnEnemy(int[] row){
		for(int i = 0; i < enemies.length; i++){
			Boss e = enemies[i];
			if(!e.isVisible()){
				// Stores the schedule array itself, not a copy.
				enemyRows[i] = row;
				e.setAnimation(row[1]);
				e.state = row[1];
				e.movePattern = row[2];
				e.setX(row[3]);
				e.setY(row[4]);
				// Every field is reset here because the slot may still hold values from an enemy
				// that died or left the screen.
				e.speedX = 5;
				e.speedY = 5;
				e.dx = 0;
				e.dy = 0;
				e.phaseCount = 0;
				e.timer = 0;
				e.frameTick = 0;
				e.setFiring(false);
				e.setFlashing(false);
				e.setHitCount(0);
				e.setVisible(true);
				return;
			}
		}
	}

	/**
	 * 빈 적 총알 하나를 쏜다. 4번 패턴은 흩어지고, 24번 패턴은 플레이어를 향한다.
	 */
	void fire(int x, int y, int pattern, int state){
		for(int i = 0; i < enemyShots.length; i++){
			Bullet b = enemyShots[i];
			if(!b.isVisible()){
				b.setX(x);
				b.setY(y);
				b.movePattern = pattern;
				b.setState(state);
				b.drawByState();
				b.setOffsetX(-5);
				b.setOffsetY(random.nextInt(7) - 3);
				// Aim is ship distance divided by 25 with truncation: ship x 30 and x 200 give
				// -170 / 25 = -6; a zero x step becomes -1, so an aimed shot always drifts left.
				int tx = (ship.getX() - x) / 25;
				b.setTargetX(tx == 0 ? -1 : tx);
				b.setTargetY((ship.getY() - y) / 25);
				b.setVisible(true);
				return;
			}
		}
	}

	void updateBoss(){
		if(boss == null){
			// The boss appears on the one frame equal to stageData[1]; it is not updated until the
			// next frame.
			if(frame == stageData[1]){
				boss = new Player(bossImages, 240, stageData[3]);
				boss.setX(boss.startX);
				boss.setY(boss.startY);
				boss.points = stageData[2];
			}
			return;
		}
		if(boss.isDying()){		// 깜빡이며 가라앉은 뒤 다음 스테이지
			// Sinks 2 px and blinks each frame; after 31 frames bossTimer exceeds 30, and
			// loadStage sets boss back to null.
			boss.move(0, 2);
			bossTimer ++;
			boss.setVisible(bossTimer % 2 == 0);
			if(bossTimer > 30){
				if(stage == 4){
					endGame(4);
				}else{
					loadStage(stage + 1);
				}
			}
			return;
		}
		// Cleared on every update, so the hit overlay in paintPlay shows only for a frame in which
		// a shot struck.
		boss.setHit(false);
		boss.moveByPattern(stage);
		boss.handleAction(stage);
		boss.swayStep();
		boss.advanceAnimation();
		if(boss.isMoving() && frame % stageData[4] == 0){
			boss.setAnimating(true);
			fire(boss.getX(), boss.getY() - boss.getHeight() / 2, stageData[5], stageData[6]);
		}
		for(int i = 0; i < shots.length; i++){
			Bullet s = shots[i];
			if(s.isVisible() && boss.intersects(s.getX(), s.getY(), s.getWidth(), s.getHeight())){
				s.setVisible(false);
				boss.setHit(true);
				// Each shot costs 10 health, so a stage 1 boss starting at 400 takes 40 hits; the
				// return on death skips the rest of this frame's checks.
				boss.health -= 10;
				if(boss.health <= 0){
					boss.setDying(true);
					scoreStore.score += boss.points;
					bossTimer = 0;
					return;
				}
			}
		}
		if(canBeHit() && ship.collidesWith(boss)){
			hitShip();
		}
	}

	protected synchronized void keyPressed(int keyCode){
		int action = getGameAction(keyCode);
		// Any key only resumes play and is otherwise ignored.
		if(ship.isPaused()){		// 일시정지 중에는 키 하나로 계속한다
			ship.setPaused(false);
			return;
		}
		switch(screen){
		case screenMenu:
			if(action == UP){
				// Adding length before subtracting keeps the index from going negative: UP at 0
				// gives (0 + 5 - 1) % 5 = 4.
				menuIndex = (menuIndex + menu.length - 1) % menu.length;
			}else if(action == DOWN){
				menuIndex = (menuIndex + 1) % menu.length;
			}else if(action == FIRE){
				select();
			}
			break;
		case screenScores:
			if(action == FIRE){
				screen = screenMenu;
			}
			break;
		case screenPlay:
			switch(action){
			case LEFT:
				ship.moveState = ship.stateLeft;
				break;
			case RIGHT:
				ship.moveState = ship.stateRight;
				break;
			case UP:
				ship.moveState = ship.stateUp;
				break;
			case DOWN:
				ship.moveState = ship.stateDown;
				break;
			case FIRE:
				fireHeld = true;
				break;
			}
			break;
		}
		repaint();
	}

	protected synchronized void keyReleased(int keyCode){
		if(getGameAction(keyCode) == FIRE){
			fireHeld = false;
		}else{
			// Releasing any non-fire key stops the ship, even if another direction key is still
			// held.
			ship.moveState = ship.stateIdle;
		}
	}

	void select(){
		switch(menuIndex){
		case 0:
			newGame(1);
			break;
		case 1:		// 마지막 기록의 스테이지부터
			newGame(scoreStore.readLastLevel());
			break;
		case 2:
			scoreStore.loadScores();
			screen = screenScores;
			break;
		case 3:
			midlet.openWebsite();
			break;
		case 4:
			// Cleared before exiting so the loop thread ends after its current pass.
			running = false;
			midlet.exitApp();
			break;
		}
	}

	protected void paint(Graphics g){
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		switch(screen){
		case screenMenu:
			tileMap.drawMap(g);
			g.drawImage(title, 120, 30, Graphics.HCENTER | Graphics.TOP);
			for(int i = 0; i < menu.length; i++){
				g.setColor(i == menuIndex ? 0xffff00 : 0xffffff);
				g.drawString(menu[i], 120, 110 + i * 28, Graphics.HCENTER | Graphics.TOP);
			}
			// Placed 6 px below the selected label's top, as both step by 28 px per entry.
			g.drawImage(cursor, 70, 116 + menuIndex * 28, Graphics.TOP | Graphics.LEFT);
			break;
		case screenScores:
			tileMap.drawMap(g);
			g.setColor(0xffffff);
			g.drawString("排行榜", 120, 40, Graphics.HCENTER | Graphics.TOP);
			scoreStore.drawScores(g);
			break;
		case screenPlay:
			paintPlay(g);
			break;
		}
		// Drawn after the screen's content, so the message overlays whichever screen is showing.
		if(ship.isPaused()){
			g.setColor(0xffff00);
			g.drawString("暂停，按任意键继续", 120, 150, Graphics.HCENTER | Graphics.TOP);
		}
	}

	void paintPlay(Graphics g){
		int i;
		// Layers go from back to front: map, enemies, boss parts, enemy shots, player shots, then
		// the ship layers.
		tileMap.drawVisible(g);
		for(i = 0; i < enemies.length; i++){
			if(enemies[i].isVisible()){
				enemies[i].paint(g);
				enemies[i].drawFlash(g);
			}
		}
		if(boss != null){
			boss.paintTail(g);
			boss.paintWings(g);
			boss.paintBody(g);
			boss.paint(g);
			boss.paintHead(g);
			if(boss.isHit()){
				g.drawImage(enemyImages[8], boss.getX(), boss.getY(), Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		for(i = 0; i < enemyShots.length; i++){
			enemyShots[i].paint(g);
		}
		for(i = 0; i < shots.length; i++){
			shots[i].paint(g);
		}
		ship.drawShield(g);
		ship.drawExhaust(g);
		ship.paint(g);
		ship.drawExplosion(g);
		// Drawn after all sprites, so these map rows cover anything that flies under them.
		tileMap.drawTopRows(g);

		g.setColor(0xffffff);
		// All three HUD labels hang from y 318 by their bottom edge.
		g.drawString("分数 " + scoreStore.score, 4, 318, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("生命 " + ship.getLives(), 120, 318, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString("第" + stage + "关", 236, 318, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
