package nl.gallafen.util;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * Null-safe equality and comparison helpers.
 */
public final class EqualityHelper {
	/** Relative tolerance of {@link #nearlyEqual(double, double)}. */
	private static final double TOLERANCE = 1e-6;

	private EqualityHelper() {
	}

	/**
	 * @return true when both are null or a equals b.
	 */
	public static boolean areEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static int compare(int a, int b) {
		return Integer.compare(a, b);
	}

	public static int compare(long a, long b) {
		return Long.compare(a, b);
	}

	public static int compare(float a, float b) {
		return Float.compare(a, b);
	}

	/**
	 * Exact comparison as {@link Float#compare(float, float)}: NaN equals NaN.
	 */
	public static boolean floatEquals(float a, float b) {
		return Float.compare(a, b) == 0;
	}

	/**
	 * Exact comparison as {@link Double#compare(double, double)}: NaN equals NaN.
	 */
	public static boolean equalDoubles(double a, double b) {
		return Double.compare(a, b) == 0;
	}

	/**
	 * @return true when a and b differ by no more than a millionth of the
	 *         larger of them (or of 1, for values near zero).
	 */
	public static boolean nearlyEqual(double a, double b) {
		if (Double.compare(a, b) == 0) {
			return true;
		}
		double scale = Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
		return Math.abs(a - b) <= TOLERANCE * scale;
	}

	public static boolean arrayEquals(float[] a, float[] b) {
		return Arrays.equals(a, b);
	}

	/**
	 * @return true when both arrays hold at least {@code length} elements
	 *         and the first {@code length} of them are equal.
	 */
	public static boolean equalsPrefix(Object[] a, Object[] b, int length) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a.length < length || b.length < length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (!areEqual(a[i], b[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true when the text contains the filter, ignoring case; a null
	 *         text matches nothing.
	 */
	public static boolean matches(String text, String filter) {
		if (text == null || filter == null) {
			return false;
		}
		return text.toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT));
	}
}
