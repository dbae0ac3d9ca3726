package nl.gallafen.train.board.grid;

/**
 * A rectangle of grid cells; the maximum column and row are exclusive.
 */
public class CellBounds {

	public CellBounds(int minX, int minY, int maxX, int maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public int getMinX() {
		return minX;
	}

	public int getMinY() {
		return minY;
	}

	public int getMaxX() {
		return maxX;
	}

	public int getMaxY() {
		return maxY;
	}

	public int getWidth() {
		return maxX - minX;
	}

	public int getHeight() {
		return maxY - minY;
	}

	private final int minX;
	private final int minY;
	private final int maxX;
	private final int maxY;
}
