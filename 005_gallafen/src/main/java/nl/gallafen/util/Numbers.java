package nl.gallafen.util;

import java.text.NumberFormat;

/**
 * Formats numbers for display in the user's locale.
 */
public final class Numbers {

	public static String format(long value) {
		return NumberFormat.getIntegerInstance().format(value);
	}

	/**
	 * @return the number the text holds, or the fallback when it holds none
	 */
	public static int parseInt(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private Numbers() {
	}
}
