/*
 * Immutable span of a platform along a block: start, length, an optional center and a side. A zero
 * length always maps to the shared NONE instance.
 */
package nl.gallafen.train.model;

public final class Platform {
	/**
	 * The NaN center means the middle of the platform.
	 */
	public static final Platform NONE = new Platform(0, 0, Float.NaN, Side.NONE);
	private final float start;
	private final float length;
	private final float center;
	private final Side side;

	/**
	 * Without a center, the effective center is the middle.
	 */
	public static Platform create(float start, float length) {
		if (length == 0) return NONE;
		return createWithCenter(start, length, Float.NaN, Side.NONE);
	}

	public static Platform createWithCenter(float start, float length, float center, Side side) {
		if (length == 0) return NONE;
		return new Platform(start, length, center, side);
	}

	private Platform(float start, float length, float center, Side side) {
		this.start = start;
		this.length = length;
		this.center = center;
		this.side = side;
	}

	/**
	 * Only a positive length counts; a negative length is kept but not present.
	 */
	public boolean isPresent() {
		return length > 0;
	}

	public float getStart() {
		return start;
	}

	public float getEnd() {
		return start + length;
	}

	public float getLength() {
		return length;
	}

	public float getCenter() {
		return center;
	}

	public Side getSide() {
		return side;
	}

	/**
	 * The result is measured from the platform start. With length 120: a NaN center gives 60, a
	 * center of -30 gives 90, and a center of 40 gives 40.
	 */
	public float getEffectiveCenter() {
		if (Float.isNaN(center))
			return length / 2;
		// a negative center is measured back from the end
		if (center < 0)
			return length + center;
		else
			return center;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(start);
		result = prime * result + Float.floatToIntBits(length);
		result = prime * result + Float.floatToIntBits(center);
		return prime * result + side.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Platform other = (Platform) obj;
		// The NaN centers are compared explicitly because NaN == NaN is false; this agrees with
		// floatToIntBits in hashCode.
		return start == other.start && length == other.length && ((Float.isNaN(center)) ? Float.isNaN(other.center) : center == other.center) && side == other.side ;
	}

	@Override
	public String toString() {
		if (length == 0)
			return "No platform";
		else
			return "Platform start=" + start + ", length=" + length + (Float.isNaN(center) ? ", center middle" : ", center=" + center + ", side=" + side);
	}
}
