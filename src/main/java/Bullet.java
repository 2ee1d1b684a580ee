import javax.microedition.lcdui.Image;

// =============== 총알 클래스 ===============
// 플레이어 및 보스의 공격 총알을 담당한다.
public class Bullet extends Sprite{

	Image[]		images;
	int	offsetX, offsetY;
	int movePattern;
	int targetX, targetY;
	int state 		= 0;		
	final int stateOne 	= 1;
	final int stateTwo 	= 2;
	final int stateThree= 3;
	final int stateFour	= 4;
	final int stateSix	= 6;
	final int stateFive	= 5;
	final int stateSeven= 7;
	final int stateEight= 8;
	final int stateNine	= 9;
	final int stateTen	= 10;
	int	cycleA	= 0;
	int	cycleB 	= 2;
	int	cycleC 	= 4;

	/**
	 * 총알 객체를 초기화한다.
	 * 
	 * @param images	총알 이미지 배열
	 * @param x			초기 X 좌표
	 * @param y			초기 Y 좌표
	 */
	public Bullet(Image[] images, int x, int y){
		super(images[0], x, y);
		this.images = images;
	}

	/**
	 * 상태에 따라 총알 이미지를 바꾼다
	 */
	public void drawByState(){
		switch(state){
		case stateOne:		// 이미지 0, 1 반복
			setImage(images[cycleA]);
			cycleA ++;
			if(cycleA > 1){
				cycleA = 0;
			}
			break;
		case stateTwo:		// 이미지 2, 3 반복
			setImage(images[cycleB]);
			cycleB ++;
			if(cycleB > 3){
				cycleB = 2;
			}
			break;
		case stateThree:	// 이미지 4, 5 반복
			setImage(images[cycleC]);
			cycleC ++;
			if(cycleC > 5){
				cycleC = 4;
			}
			break;
		case stateFour:
			setImage(images[11]);
			break;
		case stateFive:	
			setImage(images[9]);
			break;
		case stateSix:
			setImage(images[8]);
			break;
		case stateSeven:
			setImage(images[10]);
			break;
		case stateEight:
			setImage(images[12]);
			break;
		case stateNine:
			setImage(images[7]);
			break;
		case stateTen:
			setImage(images[6]);
			break;			
		}
	}

	/**
	 * 이동 패턴에 따라 총알을 이동시킨다.
	 * 27가지 이동 패턴(1~27)을 지원한다.
	 * 화면 범위를 벗어나면 비활성화한다.
	 */
	public void applyMovement(){
		// 패턴에 따라 이동
		switch(movePattern){
		case 1:
			move(-7, -1);
			break;
		case 2:
			move(-7, 0);
			break;
		case 3:
			move(-7, 1);
			break;
		case 4:	// 오프셋 값만큼 이동
			move(offsetX, offsetY);
			break;
		case 5:
			move(15, 0);
			break;
		case 6:	// 위
			moveBy(10, -2);
			break;
		case 7: // 아래
			moveBy(10, 2);
			break;
		case 8:
			move(-5, -3);
			break;
		case 9:
			move(-5, 3);
			break;
		case 10:
			move(-6, 1);
			break;
		case 11:
			move(-5, 3);
			break;
		case 12:
			move(-3, 5);
			break;
		case 13:
			move(-1, 7);
			break;
		case 14:
			move(-6, -1);
			break;
		case 15:
			move(-5, -3);
			break;
		case 16:
			move(-3, -5);
			break;
		case 17:
			move(-1, -7);
			break;
		case 18:
			move(-3, -1);
			break;
		case 19:
			move(-2, -2);
			break;
		case 20:
			move(-1, -3);
			break;
		case 21:
			move(-3, 1);
			break;
		case 22:
			move(-2, 2);
			break;					
		case 23:
			move(-1, 3);
			break;	
		case 24:	// 목표 값만큼 이동
			move(targetX, targetY);
			break;
		case 25:		// 정면 직선
			move(-4, 0);
			break;
		case 26:
			move(-4, -1);
			break;
		case 27:
			move(-4, 1);
			break;			
		}
		
		if(getX() > 240 || getX() < 0){		// 가로크기가 240라고 가정하고 처리
			setVisible(false);
		}		
	}

	/**
	 * 오른쪽으로 10px 이동하고 화면 밖이면 비활성화한다.
	 */
	public void moveRight(){
		move(10, 0);
		
		if(getX() > 240 || getX() < 0){		// 가로크기가 240라고 가정하고 처리
			setVisible(false);
		}		
	}

	/**
	 * 총알을 이동시킨다. X 방향은 주어진 값의 두 배만큼 이동한다.
	 * 
	 * @param dx	X 이동량 (두 배로 적용)
	 * @param dy	Y 이동량
	 */
	public void moveBy(int dx, int dy){
		move(dx+dx, dy);
	}

	public void setOffsetX(int	offsetX)	{	this.offsetX = offsetX;}
	public void setOffsetY(int	offsetY)	{	this.offsetY = offsetY;}
	public int getState() {	return state;	}
	public void setState(int state) {	this.state = state;}
	public int getTargetX() {		return targetX;	}
	public void setTargetX(int targetX) {		this.targetX = targetX;	}
	public int getTargetY() {		return targetY;	}
	public void setTargetY(int targetY) {		this.targetY = targetY;	}
}
