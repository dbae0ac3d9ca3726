package nl.gallafen.train.layout;

/**
 * Distances on the board, in pixels.
 */
final class Geometry {

	private Geometry() {
	}

	/**
	 * The distance between two points.
	 */
	static double distance(double x1, double y1, double x2, double y2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * The distance from the point (px, py) to the segment from (x1, y1) to (x2, y2): to the nearest
	 * point of the segment, which is one of its ends when the point lies beyond it.
	 */
	static double distanceToSegment(double x1, double y1, double x2, double y2, double px, double py) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double lengthSquared = dx * dx + dy * dy;
		if (lengthSquared == 0) {
			return distance(x1, y1, px, py);
		}
		double t = ((px - x1) * dx + (py - y1) * dy) / lengthSquared;
		t = Math.max(0, Math.min(1, t));
		return distance(x1 + t * dx, y1 + t * dy, px, py);
	}
}
