/*
 * Immutable axis-aligned rectangle given by its top-left corner and size. It offers hit testing
 * and overlap tests, and its with methods return this when nothing changes.
 */
package nl.gallafen.graphics;

public final class Bounds {
	private final double x, y;
	private final double width, height;

	public Bounds(double width, double height) {
		this(0, 0, width, height);
	}

	public Bounds(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getMinY() {
		return y;
	}

	public double getMinX() {
		return x;
	}

	public double getMaxX() {
		return x + width;
	}

	public double getMaxY() {
		return y + height;
	}

	public boolean contains(double aX, double aY) {
		//[x,y,w,h] bbox
		return aX >= x && aX < x + width && aY >= y && aY <= y + height;
	}

	/**
	 * A rectangle with zero or negative width or height never intersects. Once the sizes are
	 * turned into far edges, each edge test also passes when the sum overflowed. Edges that only
	 * touch do not count, so (0, 0, 10, 10) and (10, 0, 5, 5) give false because tw 10 is not
	 * greater than rx 10.
	 */
	public boolean intersects(double rX, double rY, double rW, double rH) {
		double tw = width;
		double th = height;
		double rw = rW;
		double rh = rH;
		if (rw <= 0 || rh <= 0 || tw <= 0 || th <= 0) {
			return false;
		}
		double tx = x;
		double ty = y;
		double rx = rX;
		double ry = rY;
		rw += rx;
		rh += ry;
		tw += tx;
		th += ty;
		//      overflow || intersect
		return (
				(rw < rx || rw > tx) &&
						(rh < ry || rh > ty) &&
						(tw < tx || tw > rx) &&
						(th < ty || th > ry));
	}

	/**
	 * Returns how much of the argument rectangle this one covers, in whole percent, by clipping
	 * the overlap width first and then the height. For this (0, 0, 10, 10) and argument (5, 5, 10,
	 * 10), x is -5 so the width becomes 5, the height likewise becomes 5, and 100 * 25 / 100 gives
	 * 25. No overlap gives 0.
	 */
	public int intersectionPercent(double rX, double rY, double rW, double rH) {
		double tw = this.width;
		double tx = this.x;
		double th = this.height;
		double ty = this.y;
		double rw = rW;
		double rx = rX;
		double rh = rH;
		double ry = rY;
		if (!(rw > 0 && rh > 0 && tw > 0 && th > 0)) return 0;
		double x = tx - rx;
		if (x < 0.0) {
			tw = Math.min(tw + x, rw);
		} else {
			tw = Math.min(tw, rw - x);
		}
		if (tw > 0.0d) {
			double y = ty - ry;
			if (y < 0.0) {
				th = Math.min(th + y, rh);
			} else {
				th = Math.min(th, rh - y);
			}
			if (th > 0.0d) {
				return (int) Math.round(100 * (tw * th) / (rw * rh));
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		return "Bounds x=" + x + ", y=" + y + ", width=" + width + ", height=" + height;
	}

	/**
	 * Returns this when the location is unchanged, so no new object is made; withSize and
	 * withBounds behave the same way.
	 */
	public Bounds withLocation(Point2 location) {
		if (x == location.x && y == location.y) {
			return this;
		}
		return new Bounds(location.x, location.y, width, height);
	}

	public Bounds withSize(Dimension2 size) {
		if (width == size.width && height == size.height) {
			return this;
		}
		return new Bounds(x, y, size.width, size.height);
	}

	public Bounds withBounds(double x, double y, double width, double height) {
		if (this.x == x && this.y == y && this.width == width && this.height == height) {
			return this;
		}
		return new Bounds(x, y, width, height);
	}
}
