package nl.gallafen.util;

/**
 * Rounds values to the nearest multiple of a step. The default step is one tenth, so 12.34
 * becomes 12.3 and 12.35 becomes 12.4.
 */
public final class Rounding {
	public static final Rounding DEFAULT = new Rounding(0.1f);

	private final float step;

	public Rounding(float step) {
		this.step = step;
	}

	public float getStep() {
		return step;
	}

	/**
	 * @return the multiple of the step nearest to the given value
	 */
	public float roundToStep(float value) {
		return Math.round(value / step) * step;
	}
}
