/*
 * Moves and animates one boss sprite: updateMovement steps it by movePattern, and updateAnimation
 * swaps its image by state. setAnimation picks a base image and hit points, and updateAnimation
 * later alternates that same base image with a firing image. Both update methods share frameTick
 * and firing: each animated tick raises frameTick, and once it reaches 5, whichever method runs
 * next clears firing and resets the count. Several move patterns also swap images themselves once
 * x is 100 or less.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// =============== 보스 클래스 ===============
// 보스 캐릭터의 이동 패턴, 애니메이션, 발사 로직을 담당한다.
public class Boss extends Sprite{
	Image[]	frames;
	int		dx, dy;
	/**
	 * Patterns change these and never restore them: bounce patterns flip speedY's sign and set
	 * speedX to 3, and patterns 10 and 11 zero speedY, so a later pattern moves by whatever the
	 * previous one left.
	 */
	int		speedX = 5, speedY = 5;
	boolean	firing;
	boolean flashing;		// 섬광 이미지 표시 여부
	int 	flashFrame = 7;   // 섬광 이미지 프레임
	int 	frameTick;		// 발사 애니메이션 카운트
	int		hitPoints;
	int		timer;
	/**
	 * Shared by move patterns 10 and 11, so a count left by one carries into the other.
	 */
	int		phaseCount;		// 페이즈 진행 카운터
	int		hitCount;		// 피격 횟수

	// 보스 상태 (발사 모션 전환에 사용)
	int state;

	// 보스 이미지 번호
	int		frameIndexA = 11;		// 애니메이션 시퀀스 A
	int		frameIndexB = 14;		// 애니메이션 시퀀스 B
	int		frameIndexC = 16;		// 애니메이션 시퀀스 C

	/**
	 * 보스 객체를 초기화한다.
	 * 
	 * @param frames	애니메이션 프레임 이미지 배열
	 * @param x			초기 X 좌표
	 * @param y			초기 Y 좌표
	 */
	public Boss(Image[] frames, int x, int y){
		super(frames[0], x, y);
		
		this.frames = frames;
	}

	public void drawFlash(Graphics graphics) {
		if(flashing){
			graphics.drawImage(frames[flashFrame], getX() + 35, getY(), Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * Sets the base image and hit points for ids 1 to 9; any other id leaves both unchanged. For
	 * example, id 4 shows frames[5], and state 4 in updateAnimation alternates frames[26] with
	 * frames[5].
	 */
	public void setAnimation(int id){
		switch(id){
		case	1:
			setImage(frames[1]);
			hitPoints = 1;
			break;
		case	2:
			setImage(frames[2]);
			hitPoints = 1;
			break;
		case	3:
			setImage(frames[3]);
			hitPoints = 3;
			break;
		case	4:
			setImage(frames[5]);
			hitPoints =  10;
			break;
		case	5:
			setImage(frames[0]);
			hitPoints =  10;
			break;
		case	6:
			setImage(frames[6]);
			hitPoints = 5;
			break;
		case    7:
			setImage(frames[18]);
			hitPoints = 8;
			break;
		case	8:
			setImage(frames[4]);
			hitPoints = 1;
			break;
		case	9:
			setImage(frames[19]);
			hitPoints = 3;
			break;
		}
	}

	public void updateAnimation(){
		// 섬광 프레임 진행
		if(flashing){
			flashFrame ++;
			// Shows three flash frames (7, 8, 9); on the next tick the flash stops and the index
			// is ready for another flash.
			if(flashFrame > 9){
				flashing = false;
				flashFrame = 7;
			}
		}

		if(frameTick >= 5){
			frameTick = 0;
			firing = false;
		}

		// 발사 중에는 두 이미지를 번갈아 표시한다
		switch(state){
			// A burst traced: frameTick 1 shows the base image, 2 the firing image, 3 base, 4
			// firing, 5 base, so a burst always ends on the base image. States 3 and 9 animate
			// only while x is above 100.
			case 3:
				if(firing && getX() > 100){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[33]);
					}else{
						setImage(frames[3]);
					}
				}
				break;
			case 4:
				if(firing){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[26]);
					}else{
						setImage(frames[5]);
					}
				}
				break;
			case 5:
				if(firing){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[27]);
					}else{
						setImage(frames[0]);
					}
				}
				break;
			case 6:
				if(firing){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[25]);
					}else{
						setImage(frames[6]);
					}				
				}
				break;
			case 7:
				if(firing){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[24]);
					}else{
						setImage(frames[18]);
					}				
				}			
				break;
			case 9:
				if(firing && getX() > 100){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[29]);
					}else{
						setImage(frames[19]);
					}
				}
				break;
		}
	}

	public boolean isFlashing() {
		return flashing;
	}

	public void setFlashing(boolean flashing) {
		this.flashing = flashing;
	}

	final int		typeOne 	= 1;
	final int		typeTwo 	= 2;
	final int		typeThree 	= 3;
	final int		slotOne 	= 1;
	final int		slotTwo		= 2;
	final int		slotThree	= 3;
	final int		slotFour	= 4;
	final int		slotFive	= 5;
	final int		slotSix		= 6;
	final int		slotSeven	= 7;
	final int		slotEight	= 8;
	final int		slotNine	= 9;
	
	int 	movePattern		= 0;
	final 	int	codeOne 	= 1;		// 이동 패턴 코드 상수
	final 	int	codeTwo 	= 2;
	final 	int	codeThree 	= 3;
	final 	int	codeFour 	= 4;
	final 	int	codeFive 	= 5;
	final 	int	codeSix 	= 6;
	final 	int	codeSeven 	= 7;
	final 	int	codeEight 	= 8;
	final 	int	codeNine 	= 9;
	final 	int	codeTen 	= 10;
	final 	int	codeEleven	= 11;
	final 	int	codeTwelve	= 12;
	final 	int	codeThirteen	= 13;
	final 	int	codeFourteen	= 14;
	final 	int	codeFifteen		= 15;
	final 	int	codeSixteen		= 16;
	final 	int	codeSeventeen	= 17;
	final 	int	codeEighteen	= 18;

	/**
	 * Patterns missing from the switch, including the initial 0, leave the boss still.
	 */
	public void updateMovement(){
		if(frameTick >= 5){
			frameTick = 0;
			firing = false;
		}
		
		switch(movePattern){
		case codeOne:
			move(-speedX, speedY);
			// The empty branch keeps the boss moving while y stays strictly between 30 and 75. On
			// leaving that band, speedY flips sign, so the boss zigzags while drifting left, at 3
			// px per tick after the first bounce.
			if(getY() < 75 && getY() > 30){
			}else{
				speedY = -speedY;
				speedX = 3;
			}
			break;
			
		case codeTwo:
			move(-speedX, -speedY);
			if(getY() > 128 && getY() < 178){
			}else{
				speedY = -speedY;
				speedX = 3;
			}
			break;
	
		case codeThree:
			// Integer division: with speedX 5, this moves 2 px left per tick.
			move(-speedX/2, 0);
			break;
	
		case codeFour:
			move(-speedX*2, dy);
			// At x 100 or less, the boss moves 6 px left and 3 px down per tick. Unlike patterns 6
			// to 8 and 15 to 17, this pattern runs the firing alternation at any x.
			if(getX() <= 100){
				setImage(frames[20]);
				dy = 3;
				speedX = 3;
			}
			if(firing){
				frameTick ++;
				if(frameTick % 2 == 0){
					setImage(frames[31]);
				}else{
					setImage(frames[20]);
				}
			}
			break;

		case codeFive:
			move(-speedX-2, 0);
			break;

		case codeSix:
			move(-speedX*2, dy);
			if(getX() <= 100){
				setImage(frames[21]);
				dy = -3;
				// speedX -1 makes -speedX*2 equal +2, so the boss turns back right at 2 px per
				// tick. Patterns 7, 15 and 16 do the same, while 8 and 17 set speedX to 3 and keep
				// heading left.
				speedX = -1;
				if(firing){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[32]);
					}else{
						setImage(frames[21]);
					}
				}					
			}
			break;

		case codeSeven:
			move(-speedX*2, dy);
			if(getX() <= 100){
				setImage(frames[20]);
				dy = 3;
				speedX = -1;
				if(firing){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[31]);
					}else{
						setImage(frames[20]);
					}
				}				
			}
			break;

		case codeEight:
			move(-speedX*2, dy);
			if(getX() <= 100){
				setImage(frames[21]);
				dy = -3;
				speedX = 3;
				if(firing){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[32]);
					}else{
						setImage(frames[21]);
					}
				}				
			}
			break;

		case codeNine:
			move(speedX-2, 0);
			break;
			
		case codeTen:  	//아래로 이동
			move(dx, speedY);
			// The boss descends until y is 65 or more, then holds while phaseCount counts up. At
			// 30, dx becomes -4 and the count drops to 29. On each later tick, the boss moves 4 px
			// left, dx is cleared, the count hits 30 again and -4 returns, so the boss slides left
			// at 4 px per tick.
			if(getY() >= 65){
				dx = 0;
				speedY = 0;
				phaseCount ++;
				if(phaseCount == 30){
					dx = -4;
					phaseCount = 0;		// 페이즈 카운트 초기화
					phaseCount += 29;
				}
			}
			break;
			
		case codeEleven:  //위로 이동
			move(dx, -speedY);
			// Works like pattern 10 but climbs until y is 140 or less. A phaseCount of 29 left by
			// pattern 10 makes this pattern slide at once.
			if(getY() <= 140){
				dx = 0;
				speedY = 0;
				phaseCount ++;
				if(phaseCount == 30){
					dx = -4;
					phaseCount = 0;		// 페이즈 카운트 초기화
					phaseCount += 29;
				}
			}
			break;

		case codeTwelve:
			move(-speedX+1, -3);
			break;

		case codeThirteen:
			move(-speedX+1, 3);
			break;

		case codeFourteen:
			move(-speedX, -speedY);
			if(getY() > 90 && getY() < 110){
			}else{
				speedY = -speedY;
				speedX = 3;
			}
			break;

		case codeFifteen:
			move(-speedX*2, dy);
			if(getX() <= 100){
				setImage(frames[23]);
				dy = -3;
				speedX = -1;
				if(firing){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[30]);
					}else{
						setImage(frames[23]);
					}
				}				
			}
			break;
			
		case codeSixteen:
			move(-speedX*2, dy);
			if(getX() <= 100){
				setImage(frames[22]);
				dy =  3;
				speedX = -1;
				if(firing){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[29]);
					}else{
						setImage(frames[22]);
					}
				}					
			}
			break;
				
		case codeSeventeen:
			move(-speedX*2, dy);
			if(getX() <= 100){
				setImage(frames[23]);
				dy = -3;
				speedX = 3;
				if(firing){
					frameTick ++;
					if(frameTick % 2 == 0){
						setImage(frames[30]);
					}else{
						setImage(frames[23]);
					}
				}				
			}
			break;
				
		case codeEighteen: 
			// Between x 60 and 100, exclusive, the boss moves straight left; elsewhere it also
			// drifts down by speedY.
			if(getX() < 100 && getX() > 60){
				move(-speedX, 0);
			}else{
				move(-speedX, speedY);
			}
			break;				
		
		}
	}

	/**
	 * Each call moves the boss 5 px left. drawAction 1, 2 or 3 then cycles frames 11 to 13, 14 to
	 * 15 or 16 to 17, and any other value only moves it. Each sequence keeps its own index, so
	 * returning to an action resumes that sequence where it stopped.
	 */
	public void drawAnimationFrame(int drawAction){
		move(-5, 0);
		switch(drawAction){
		case 1:
			setImage(frames[frameIndexA]);
			frameIndexA++;
			if(frameIndexA > 13){
				frameIndexA = 11;
			}
			break;
		case 2:
			setImage(frames[frameIndexB]);
			frameIndexB ++;
			if(frameIndexB > 15){
				frameIndexB = 14;
			}
			break;
		case 3:
			setImage(frames[frameIndexC]);
			frameIndexC ++;
			if(frameIndexC > 17){
				frameIndexC = 16;
			}
			break;
		}
	}
	
	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public boolean isFiring() {
		return firing;
	}

	public void setFiring(boolean firing) {
		this.firing = firing;
	}
}
