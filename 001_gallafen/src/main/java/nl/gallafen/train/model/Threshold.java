package nl.gallafen.train.model;

/**
 * A limit of a measured value and the level a value reaching it is rated at.
 */
public final class Threshold {

	private final ThresholdLevel level;
	private final float value;

	private Threshold(ThresholdLevel level, float value) {
		this.level = level;
		this.value = value;
	}

	public static Threshold create(ThresholdLevel level, float value) {
		return new Threshold(level, value);
	}

	public ThresholdLevel getLevel() {
		return level;
	}

	public float getValue() {
		return value;
	}

	@Override
	public String toString() {
		return level + " " + value; //$NON-NLS-1$
	}
}
