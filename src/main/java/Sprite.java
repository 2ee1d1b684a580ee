/*
 * Base sprite with one image, a position and a visibility flag. Subclasses swap the image and move
 * the position, while paint and the two overlap tests read them. x and y start at 0 regardless of
 * startX and startY, which are only stored.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Position (x, y) is the bottom-left of the image, matching the bottom-left anchor used by paint.
 */
public class Sprite {
	private Image image;
	private int x;
	private int y;
	int startX;
	int startY;
	boolean visible;

	public Sprite(final Image image, final int startX, final int startY) {
		x = 0;
		y = 0;
		visible = true;
		this.image = image;
		this.startX = startX;
		this.startY = startY;
	}

	public void setImage(final Image image) {
		this.image = image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public void setX(final int x) {
		this.x = x;
	}

	public int getX() {
		return x;
	}

	public void setY(final int y) {
		this.y = y;
	}

	public int getY() {
		return y;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void move(final int dx, final int dy) {
		x += dx;
		y += dy;
	}

	public void paint(final Graphics graphics) {
		if (visible) {
			graphics.drawImage(image, x, y, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	public boolean intersects(final int otherX, final int otherY, final int otherWidth, final int otherHeight) {
		// The other rectangle uses the same bottom-left convention, and the strict comparisons
		// mean edges that only touch do not count.
		return otherX < x + image.getWidth() && otherX + otherWidth > x && otherY - otherHeight < y && otherY > y - image.getHeight();
	}

	public final boolean collidesWith(final Sprite sprite) {
		// The comparisons are inclusive, so touching counts. Vertically, it checks only that the
		// other sprite's bottom edge lies within this sprite's height.
		return visible && sprite.visible && x <= sprite.x + sprite.getWidth() && x + this.getWidth() >= sprite.x
				&& y - this.getHeight() <= sprite.y && y >= sprite.y;
	}
}
