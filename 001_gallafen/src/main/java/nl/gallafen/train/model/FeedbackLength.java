package nl.gallafen.train.model;

/**
 * Length of the feedback section of an accessory.
 */
public final class FeedbackLength {

	private final float value;

	private FeedbackLength(float value) {
		this.value = value;
	}

	public static FeedbackLength fromValue(float value) {
		return new FeedbackLength(value);
	}

	public float getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FeedbackLength && ((FeedbackLength) obj).value == value;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
