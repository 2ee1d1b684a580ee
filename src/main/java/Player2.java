import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// =============== 플레이어2 클래스 ===============
// 플레이어2 캐릭터의 이동, 애니메이션, 충돌 로직을 담당한다.
public class Player2 extends Sprite{
	
	Image[]		sprites;
	int shieldFrame	= 11;	// 실드 애니메이션 프레임 인덱스
	int exhaustFrame = 3;		// 배기 불꽃 애니메이션 프레임 인덱스
	int explosionFrame = 5;		// 폭발 애니메이션 프레임 인덱스
	int	tickCount;
	int	spare		= 0;
	int	lives		= 2;		// 남은 생명 수
	boolean	animating;		// 애니메이션 중 여부
	boolean exhaustVisible = true;		// 배기 불꽃 표시 여부
	boolean	shieldVisible;		// 실드 표시 여부
	boolean	explosionVisible;		// 폭발 표시 여부
	boolean dead;				// 사망 여부
	boolean paused;				// 일시정지 여부

	// 상태 관리
	int moveState = 0;			// 현재 이동 상태
	final int	stateIdle	= 20;
	final int	stateLeft	= 30;
	final int	stateRight	= 40;
	final int	stateUp		= 60;
	final int	stateDown	= 70;
	final int	stateHold	= 80;

	/**
	 * 플레이어2 객체를 초기화한다.
	 * 
	 * @param sprites	본체, 상하, 배기 불꽃, 폭발 등 분할 애니메이션 이미지 배열
	 * @param x			초기 X 좌표
	 * @param y			초기 Y 좌표
	 */
	public Player2(Image[] sprites, int x, int y){
		super(sprites[0], x, y);
	
		this.sprites = sprites;
	}

	public void drawExhaust(Graphics graphics){
		if(exhaustVisible){
			graphics.drawImage(sprites[exhaustFrame], getX(), getY()-3, Graphics.BOTTOM | Graphics.RIGHT);
		}	
	}
	
	public void drawShield(Graphics graphics){		
		if(shieldVisible){
			graphics.drawImage(sprites[shieldFrame], getX()-15, getY(), Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	public void updateBlink(){
		// 깜빡임 업데이트
		if(animating&&!explosionVisible){
			tickCount ++;
			if(tickCount %2 == 0){
				visible = false;
				exhaustVisible = false;
			}else{
				visible = true;
				exhaustVisible = true;
			}
			if(tickCount >= 11){
				tickCount = 0;
				animating = false;
			}
		}
	}


	public void drawExplosion(Graphics graphics){
		if(explosionVisible){
			graphics.drawImage(sprites[explosionFrame], getX()+50, getY(), Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public void advanceFrames(){
		if(exhaustVisible){
			exhaustFrame ++;
			if(exhaustFrame > 4){
				exhaustFrame = 3;
			}
		}
		if(shieldVisible){
			shieldFrame ++;
			if(shieldFrame > 13){
				shieldFrame = 11;
				shieldVisible = false;
			}
		}		
		if(explosionVisible){
			explosionFrame ++;
			if(explosionFrame > 9){
				explosionFrame = 5;
				lives --;
				if(lives < 0){
					dead = true;
				}
				explosionVisible = false;
			}
		}		
	}
	
	/**
	 * 현재 이동 상태(moveState)에 따라 플레이어를 이동시킨다.
	 * 화면 경계를 벗어나지 않도록 이동 범위를 제한한다.
	 */
	public void updateMovement(){
		switch(moveState){
		
		case stateIdle:
			setImage(sprites[0]);
			break;
		
		case stateLeft:
			setImage(sprites[0]);
			// 왼쪽 이동 범위 제한
			if(getX()-5 >= 11) {
				move(-6, 0);
			}
			break;

		case stateRight:
			setImage(sprites[0]);
			// 오른쪽 이동 범위 제한 (플레이어 크기 고려)
			if(getX()+getWidth()+5 <= 240){
				move(6, 0);
			}
			break;

		case stateUp:
			setImage(sprites[1]);
			if(getY()-getHeight()-5 >= 14){
				move(0, -6);
			}
			break;

		case stateDown:
			setImage(sprites[2]);
			if(getY()+5 <= 240){
				move(0, 6);
			}
			break;
		}
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead(boolean dead) {
		this.dead = dead;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public boolean isExhaustVisible() {
		return exhaustVisible;
	}

	public void setExhaustVisible(boolean exhaustVisible) {
		this.exhaustVisible = exhaustVisible;
	}

	public boolean isExplosionVisible() {
		return explosionVisible;
	}

	public void setExplosionVisible(boolean explosionVisible) {
		this.explosionVisible = explosionVisible;
	}

	public boolean isShieldVisible() {
		return shieldVisible;
	}

	public void setShieldVisible(boolean shieldVisible) {
		this.shieldVisible = shieldVisible;
	}

	public int getLives() {
		return lives;
	}

	public void setLives(int lives) {
		this.lives = lives;
	}	
}
