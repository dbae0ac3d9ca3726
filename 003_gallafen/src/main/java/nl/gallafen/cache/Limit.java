/*
 * Describes a maximum image width and height. Integer.MAX_VALUE in both dimensions means no limit.
 * Limits are ordered by area, and an unlimited limit ranks above every other.
 */
package nl.gallafen.cache;

public final class Limit implements Comparable {

	private static final int MAX_DIMENSION = Integer.MAX_VALUE;
	public static Limit UNLIMITED = new Limit(MAX_DIMENSION, MAX_DIMENSION);

	public static Limit of(int width, int height) {
		if (width == MAX_DIMENSION && height == MAX_DIMENSION) {
			return UNLIMITED;
		}
		return new Limit(width, height);
	}

	private final int width;
	private final int height;

	private Limit(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public boolean isUnlimited() {
		// This is an identity check, so only the shared instance counts. Limit.of returns that
		// instance for MAX_VALUE in both dimensions.
		return this == UNLIMITED;
	}

	public boolean fits(int w, int h) {
		return w <= width && h <= height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

    public int hashCode() {
        return width ^ height;
    }

    public boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass() && sameSize((Limit) o);
    }

    public boolean sameSize(Limit other) {
        return width == other.width && height == other.height;
    }
    
    /**
     * Areas are computed as long because an int product overflows. For example, 50000*50000 is
     * 2.5e9. Comparing 100x200 with 150x150 gives 20000 against 22500, so the result is -1.
     * Different shapes with equal areas compare as 0.
     */
    public int compareArea(Limit other) {
    	if (this == other || sameSize(other)) {
    		return 0;
    	}
    	if (isUnlimited()) {
    		return 1;
    	}
    	if (other.isUnlimited()) {
    		return -1;
    	}
    	final long area = (long) width * height;
    	final long otherArea = (long) other.width * other.height;
    	if (area == otherArea) {
    		return 0;
    	}
    	return area < otherArea ? -1 : 1;
    }

	private static String format(int v) {
		return v == MAX_DIMENSION ? "none" : Integer.toString(v);
	}

	public String toString() {
		return "Limit width=" + format(width) + ", height=" + format(height);
	}

	@Override
	public int compareTo(Object other) {
		return compareArea((Limit) other);
	}
}
