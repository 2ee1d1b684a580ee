/*
 * Draws a tile background from a two-dimensional map of 1-based tile numbers, indexed as
 * map[row][column], at 16 pixels per tile. drawVisible scrolls horizontally by offsetX and needs
 * computeColumns called after each offset change to pick its column range. scroll moves that
 * offset and wraps it. drawMap and drawTopRows draw a fixed 15-column area with no horizontal
 * scrolling.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
	Image[] tiles;
	int offsetX;
	int offsetY;
	int[][] map;
	int columnCount;
	int scrollLimit;
	int rowCount;
	int firstColumn;
	int lastColumn;

	public TileMap(final Image[] tiles) {
		this.tiles = tiles;
	}

	public void computeColumns() {
		// Example: offsetX 0 gives lastColumn 12 and firstColumn 0, while offsetX -32 gives (32 +
		// 176) / 16 + 1 = 14 and firstColumn 2.
		lastColumn = (0 - offsetX + 176) / 16 + 1;
		firstColumn = lastColumn - 12;
	}

	public void scroll(final int amount) {
		offsetX -= amount;
		// With scrollLimit 320 and amount 4, the 80th call reaches -320 and snaps back to 0.
		if (offsetX <= -scrollLimit) {
			offsetX = 0;
		}
	}

	public void drawMap(final Graphics graphics) {
		for (int i = 0; i < 15; ++i) {
			for (int j = 0; j < columnCount + 7; ++j) {
				try {
					// j is the row here. A tile number of 0 or a cell outside the map throws, and
					// the cell is filled black instead.
					graphics.drawImage(tiles[map[j][i] - 1], i * 16, offsetY + j * 16, Graphics.TOP | Graphics.LEFT);
				} catch (Exception ex) {
					graphics.setColor(0, 0, 0);
					graphics.fillRect(i * 16, offsetY + j * 16, 16, 16);
					System.out.println("draw::" + j + "   " + i + ":::");
				}
			}
		}
	}

	public void drawTopRows(final Graphics graphics) {
		for (int i = 0; i < 15; ++i) {
			for (int j = 0; j < 4; ++j) {
				try {
					// Zero cells are skipped, leaving whatever was drawn underneath; these rows
					// ignore offsetY.
					if (map[j][i] > 0) {
						graphics.drawImage(tiles[map[j][i] - 1], i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
					}
				} catch (Exception ex) {
					graphics.setColor(0, 0, 0);
					graphics.fillRect(i * 16, j * 16, 16, 16);
					System.out.println("draw::" + j + "   " + i + ":::");
				}
			}
		}
	}

	public void drawVisible(final Graphics graphics) {
		for (int i = 0; i < rowCount; ++i) {
			// Draws 4 columns past lastColumn; failed cells are only logged, which leaves a gap.
			for (int j = firstColumn; j < lastColumn + 4; ++j) {
				try {
					graphics.drawImage(tiles[map[i][j] - 1], offsetX + j * 16, offsetY + i * 16, Graphics.TOP | Graphics.LEFT);
				} catch (Exception ex) {
					System.out.println("draw::" + i + "   " + j + ":::");
				}
			}
		}
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(final int rowCount) {
		this.rowCount = rowCount;
	}

	public Image[] getTiles() {
		return tiles;
	}

	public void setTiles(final Image[] tiles) {
		this.tiles = tiles;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(final int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(final int offsetY) {
		this.offsetY = offsetY;
	}

	public int[][] getMap() {
		return map;
	}

	public void setMap(final int[][] map) {
		this.map = map;
	}

	public int getScrollLimit() {
		return scrollLimit;
	}

	public void setScrollLimit(final int scrollLimit) {
		this.scrollLimit = scrollLimit;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(final int columnCount) {
		this.columnCount = columnCount;
	}
}
