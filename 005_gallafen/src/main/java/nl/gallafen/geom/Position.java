package nl.gallafen.geom;

/**
 * A cell of a layout grid: its column and row.
 */
public final class Position {

	public final int x;
	public final int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Position && ((Position) o).x == x && ((Position) o).y == y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
