/*
 * Immutable point with public final coordinates, straight-line distance, exact equality and a hash
 * mixing both coordinates. ORIGIN is the shared (0, 0).
 */
package nl.gallafen.graphics;

import nl.gallafen.util.HashCodes;

public final class Point2 {
	public static final Point2 ORIGIN = new Point2(0, 0);
	public final double x;
	public final double y;

	public Point2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}

	/**
	 * Straight-line distance: from (0, 0) to (3, 4) it is sqrt(9 + 16) = 5.
	 */
	public final double distanceTo(Point2 other) {
		double dx = other.x - x;
		double dy = other.y - y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + HashCodes.hashDouble(x);
		result = prime * result + HashCodes.hashDouble(y);
		return result;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Point2 point2 = (Point2) o;
		return isSamePoint(point2);
	}

	public boolean isSamePoint(Point2 other) {
		return x == other.x && y == other.y;
	}

	/**
	 * Returns this when both coordinates already match.
	 */
	public Point2 withLocation(double x, double y) {
		if (this.x == x && this.y == y) {
			return this;
		}
		return new Point2(x, y);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
