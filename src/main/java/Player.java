/*
 * Draws and moves an animated figure built from one image array: the base Sprite image plus
 * separately painted body, wings, head and tail parts, whose frame indices advanceAnimation and
 * swayStep advance. moveByPattern steers it by a numbered pattern, and handleAction plays a short
 * image-flip sequence for the same pattern. Health at or below 300 switches pattern 3 into a
 * second phase. In that phase handleAction pins x to 144 and sets launched, and paintWings drops
 * frames[0] by 3 pixels per call until fallen. Only after that does moveByPattern resume vertical
 * bobbing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends Sprite {
	Image[] frames;
	boolean launched;
	boolean mirrored;
	boolean dying;
	boolean animating;
	boolean fallen;
	int fallDistance;
	/**
	 * Step counter for handleAction's flip sequence: 1 to 5 while animating, and reset to 0 when
	 * the sequence ends.
	 */
	int animFrame;
	int maxSpeed;
	/**
	 * Signed vertical step for the bobbing patterns; its sign flips at each bound, so it also
	 * records the current direction.
	 */
	int speed;
	int health;
	boolean paused;
	/**
	 * Offsets stepped by swayStep: swayX stays in -9..0 and swayY stays in 0..9.
	 */
	int swayX;
	int swayY;
	int animTick;
	/**
	 * frameIndex cycles 1..3 for the head; flapIndex cycles 2..3 for the wings and tail.
	 */
	int frameIndex;
	int flapIndex;
	boolean hit;
	boolean moving;
	int points;

	public Player(final Image[] frames, final int startX, final int startY) {
		super(frames[0], startX, startY);
		maxSpeed = 7;
		speed = 2;
		health = 400;
		animTick = 1;
		frameIndex = 1;
		flapIndex = 2;
		this.frames = frames;
	}

	public void paintBody(final Graphics graphics) {
		if (!mirrored) {
			// The anchor is bottom-left, so y is the bottom edge of each image.
			graphics.drawImage(frames[1], getX() + 35 + getSwayX(), getY() + 1, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(frames[2], getX() + 47 + getSwayY(), getY() + 1, Graphics.BOTTOM | Graphics.LEFT);
		} else {
			graphics.drawImage(frames[4], getX() + 35 + getSwayX(), getY() + 1, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(frames[5], getX() + 47 + getSwayY(), getY() + 1, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	public void paintWings(final Graphics graphics) {
		if (visible) {
			// While health is above 300, the wings draw at fixed offsets and the fall below
			// never starts.
			if (health > 300) {
				graphics.drawImage(frames[1], getX() + 30, getY(), Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(frames[flapIndex], getX() + 50, getY(), Graphics.BOTTOM | Graphics.LEFT);
				return;
			}
			// Each call at health 300 or below adds 3, so fallen becomes true on the 50th call (50
			// x 3 = 150).
			fallDistance += 3;
			if (!fallen && launched) {
				graphics.drawImage(frames[0], getX() - 30, getY() + fallDistance, Graphics.BOTTOM | Graphics.LEFT);
			}
			graphics.drawImage(frames[flapIndex], getX() + 23, getY(), Graphics.BOTTOM | Graphics.LEFT);
			if (fallDistance >= 150) {
				fallen = true;
			}
		}
	}

	public void paintHead(final Graphics graphics) {
		if (visible) {
			if (!mirrored) {
				graphics.drawImage(frames[frameIndex], getX() - 6, getY() - 35, Graphics.BOTTOM | Graphics.LEFT);
				return;
			}
			// Mirrored heads use frames 7 to 9, so the array needs at least 10 images for this
			// branch.
			graphics.drawImage(frames[frameIndex + 6], getX() - 6, getY() - 35, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	public void paintTail(final Graphics graphics) {
		if (visible) {
			// flapIndex is 2 or 3, so the tail uses frame 4 or 5.
			graphics.drawImage(frames[flapIndex + 2], getX() + 15, getY() + 15, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	public void reset() {
		move(5, 5);
	}

	public void moveByPattern(final int pattern) {
		switch (pattern) {
		case 1: {
			if (getX() < 100) {
				move(0, -speed);
				moving = true;
				// y is the bottom edge, so y - height is the top edge, and the reversal applies
				// after the move. With speed 2 the figure rises 2 per call until its top reaches
				// 40, then sinks 2 per call until its bottom reaches 120.
				if (getY() - getHeight() <= 40 || getY() >= 120) {
					speed = -speed;
					return;
				}
				break;
			}
			move(-speed, 0);
			break;
		}
		case 2: {
			if (getX() < 120) {
				move(0, -speed);
				moving = true;
				if (getY() - getHeight() <= 65 || getY() >= 145) {
					speed = -speed;
					return;
				}
				break;
			}
			move(-speed, 0);
			break;
		}
		case 3: {
			if (health > 300) {
				if (getX() <= 114) {
					move(0, -speed);
					moving = true;
					if (getY() - getHeight() <= 15 || getY() >= 160) {
						speed = -speed;
						return;
					}
					break;
				} else {
					move(-3, 0);
					break;
				}
			} else if (!fallen) {
				// At health 300 or below, before paintWings finishes the fall, the figure holds
				// still and reports that it is not moving.
				moving = false;
				move(0, 0);
				break;
			}
			// Once fallen, it bobs at its current x, using the same bounds as the high-health
			// branch.
			move(0, -speed);
			moving = true;
			if (getY() - getHeight() <= 15 || getY() >= 160) {
				speed = -speed;
				return;
			}
			break;
		}
		case 4: {
			// Slides left by speed until x drops below 110, then stays put while still flagged as
			// moving.
			if (getX() >= 110) {
				move(-speed, 0);
				break;
			}
			move(0, 0);
			moving = true;
			break;
		}
		}
	}

	public void handleAction(final int pattern) {
		// Runs even when not animating, so the launch snap to x 144 happens on every call once
		// health is 300 or less.
		if (health <= 300 && pattern == 3) {
			this.setImage(frames[1]);
			this.setX(144);
			launched = true;
		}
		if (!animating) {
			return;
		}
		// animFrame runs 1..5, so five calls show odd, even, odd, even and odd images. The
		// sequence always ends on the odd image, which is unmirrored for patterns 1 and 4.
		++animFrame;
		switch (pattern) {
		case 1: {
			if (animFrame % 2 == 0) {
				this.setImage(frames[3]);
				mirrored = true;
				break;
			}
			this.setImage(frames[0]);
			mirrored = false;
			break;
		}
		case 2: {
			if (animFrame % 2 == 0) {
				this.setImage(frames[1]);
				break;
			}
			this.setImage(frames[0]);
			break;
		}
		case 3: {
			if (health > 300) {
				if (animFrame % 2 == 0) {
					this.setImage(frames[4]);
					break;
				}
				this.setImage(frames[0]);
				break;
			} else {
				if (animFrame % 2 == 0) {
					this.setImage(frames[5]);
					break;
				}
				this.setImage(frames[1]);
				break;
			}
		}
		case 4: {
			if (animFrame % 2 == 0) {
				this.setImage(frames[6]);
				mirrored = true;
				break;
			}
			this.setImage(frames[0]);
			mirrored = false;
			break;
		}
		}
		if (animFrame >= 5) {
			animFrame = 0;
			animating = false;
		}
	}

	/**
	 * Both offsets start at 0 and return to 0 together every 10 calls.
	 */
	public void swayStep() {
		--swayX;
		++swayY;
		if (swayX == -10) {
			swayX = 0;
		}
		if (swayY == 10) {
			swayY = 0;
		}
	}

	public void advanceAnimation() {
		// animTick advances only while visible and not mirrored, so mirroring freezes the head
		// frame. If the tick freezes on an even value, flapIndex toggles on every call. From the
		// start, tick 2 flips flapIndex to 3, and tick 4 moves frameIndex to 2 and flapIndex back
		// to 2.
		if (visible && !mirrored) {
			++animTick;
			if (animTick % 4 == 0) {
				++frameIndex;
				if (frameIndex > 3) {
					frameIndex = 1;
				}
			}
		}
		if (visible && animTick % 2 == 0) {
			++flapIndex;
			if (flapIndex > 3) {
				flapIndex = 2;
			}
		}
	}

	public boolean isDying() {
		return dying;
	}

	public void setDying(final boolean dying) {
		this.dying = dying;
	}

	public boolean isMoving() {
		return moving;
	}

	public void setMoving(final boolean moving) {
		this.moving = moving;
	}

	public boolean isHit() {
		return hit;
	}

	public void setHit(final boolean hit) {
		this.hit = hit;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void setAnimating(final boolean animating) {
		this.animating = animating;
	}

	public int getSwayX() {
		return swayX;
	}

	public int getSwayY() {
		return swayY;
	}
}
