package nl.gallafen.util;

import java.text.NumberFormat;

/**
 * Formats numbers for display in the user's locale.
 */
public final class Numbers {

	public static String format(long value) {
		return NumberFormat.getIntegerInstance().format(value);
	}

	private Numbers() {
	}
}
