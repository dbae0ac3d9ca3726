package nl.gallafen.train.control.message;

/**
 * The address a command station reports feedback changes under; 0 when none is set.
 */
public final class FeedbackAddress {

	private final int value;

	private FeedbackAddress(int value) {
		this.value = value;
	}

	public static FeedbackAddress of(int value) {
		return new FeedbackAddress(value);
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
