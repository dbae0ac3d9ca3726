package nl.gallafen.util;

/**
 * The state a feedback or accessory reports: on, off, or not known.
 */
public enum FeedbackState {
	UNKNOWN,
	OFF,
	ON;

	public static FeedbackState of(boolean on) {
		return on ? ON : OFF;
	}

	public boolean isKnown() {
		return this != UNKNOWN;
	}

	public boolean isOn() {
		return this == ON;
	}
}
