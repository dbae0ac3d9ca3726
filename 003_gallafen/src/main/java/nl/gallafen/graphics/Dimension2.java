/*
 * Immutable width and height pair with exact double equality and a hash combined from both values
 * with the usual multiplier of 31.
 */
package nl.gallafen.graphics;

import nl.gallafen.util.HashCodes;

public final class Dimension2 {
	public static final Dimension2 ZERO = new Dimension2(0, 0);
	public final double width;
	public final double height;

	public Dimension2(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public final double getWidth() {
		return width;
	}

	public final double getHeight() {
		return height;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + HashCodes.hashDouble(width);
		result = prime * result + HashCodes.hashDouble(height);
		return result;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Dimension2 other = (Dimension2) o;
		return isSameSize(other);
	}

	/**
	 * Compares with ==, so 0.0 and -0.0 count as equal and NaN never equals itself.
	 */
	public boolean isSameSize(Dimension2 other) {
		return width == other.width && height == other.height;
	}

	/**
	 * Returns this when both sizes already match, so no new object is made.
	 */
	public Dimension2 withSize(double newWidth, double newHeight) {
		if (width == newWidth && height == newHeight) {
			return this;
		}
		return new Dimension2(newWidth, newHeight);
	}

	@Override
	public String toString() {
		return "width=" + width + ", height=" + height;
	}
}
