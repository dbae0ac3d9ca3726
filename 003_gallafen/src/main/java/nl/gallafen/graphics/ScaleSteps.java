package nl.gallafen.graphics;

/**
 * The fixed zoom scales, from 10% to 800%, that zooming in and out steps through.
 */
public final class ScaleSteps {
	private static final double[] SCALES = {
		0.1, 0.25, 0.5, 0.75, 1.0, 1.25, 1.5, 2.0, 3.0, 4.0, 5.0, 8.0
	};

	private ScaleSteps() {
	}

	/**
	 * Moves the given number of steps from scale: up for a positive count, down for a negative one.
	 * A scale between two steps counts the first step in either direction as reaching the nearest
	 * step; the result stays within 10% to 800%. For example, 1.0 and 1 give 1.25, and 0.9 and -1
	 * give 0.75.
	 */
	public static double nextScale(double scale, int steps) {
		if (steps == 0) {
			return scale;
		}
		int index;
		if (steps > 0) {
			// The lowest step that is above the scale is one step up.
			index = 0;
			while (index < SCALES.length && SCALES[index] <= scale) {
				index++;
			}
			index += steps - 1;
		} else {
			// The highest step that is below the scale is one step down.
			index = SCALES.length - 1;
			while (index >= 0 && SCALES[index] >= scale) {
				index--;
			}
			index += steps + 1;
		}
		return SCALES[Math.max(0, Math.min(SCALES.length - 1, index))];
	}
}
