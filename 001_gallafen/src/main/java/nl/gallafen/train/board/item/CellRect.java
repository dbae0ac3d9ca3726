package nl.gallafen.train.board.item;

import nl.gallafen.graphics.GridPoint;
import nl.gallafen.train.board.grid.CellBounds;

/**
 * A rectangle on the switchboard that can be moved and resized, such as the cursor of an editor.
 */
public final class CellRect extends CellBounds implements Bounds {
	private int x;
	private int y;
	private int width;
	private int height;

	public CellRect(int x, int y, int width, int height) {
		super(x, y, x + width, y + height);
		setBounds(x, y, width, height);
	}

	public CellRect(Bounds other) {
		this(other.getX(), other.getY(), other.getWidth(), other.getHeight());
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * As {@link #setBounds(int, int, int, int)}.
	 */
	public void reshape(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	public void setFrom(Bounds other) {
		setBounds(other.getX(), other.getY(), other.getWidth(), other.getHeight());
	}

	/**
	 * As {@link #setFrom(Bounds)}.
	 */
	public void copyFrom(Bounds other) {
		setFrom(other);
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * As {@link #setSize(int, int)}: the extent is counted from the position.
	 */
	public void setExtent(int width, int height) {
		setSize(width, height);
	}

	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getMinX() {
		return x;
	}

	@Override
	public int getMinY() {
		return y;
	}

	@Override
	public int getMaxX() {
		return x + width;
	}

	@Override
	public int getMaxY() {
		return y + height;
	}

	/**
	 * @return the top left corner
	 */
	public GridPoint toPoint() {
		return new GridPoint(x, y);
	}

	@Override
	public String toString() {
		return "CellRect[" + x + ", " + y + ", " + width + " x " + height + "]";
	}
}
