/*
 * Pair of minimum and maximum values; of stores them as given without checking their order, and
 * DEFAULT spans 0 to 1000.
 */
package nl.gallafen.train.connection;

public final class IntRange {

	public static IntRange DEFAULT = new IntRange(0, 1000);

	/*
	 * Static.
	 */

	public static IntRange of(int min, int max) {
		return new IntRange(min, max);
	}

	/*
	 * Object.
	 */

	private int min;
	private int max;

	private IntRange(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
