package nl.gallafen.swing.text;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Number formats of the tables and panels.
 */
public final class NumberFormats {

	private NumberFormats() {
	}

	/**
	 * @param pattern a pattern as {@link DecimalFormat} takes it, e.g. "##,##0"
	 * @return a format for that pattern in the default locale
	 */
	public static NumberFormat decimalFormat(String pattern) {
		return new DecimalFormat(pattern);
	}

	/**
	 * The same as {@link #decimalFormat(String)}.
	 */
	public static NumberFormat create(String pattern) {
		return decimalFormat(pattern);
	}
}
