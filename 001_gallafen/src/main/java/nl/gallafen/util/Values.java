package nl.gallafen.util;

/**
 * Helpers for values that may be missing.
 */
public final class Values {

	private Values() {
	}

	/**
	 * @return the value, or the default value when the value is null
	 */
	public static <T> T orDefault(T value, T defaultValue) {
		return value != null ? value : defaultValue;
	}
}
