package nl.gallafen.util;

public final class Comparisons {

	public static boolean equalsNullSafe(final Object o1, final Object o2) {
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	public static boolean floatEquals(final float f1, final float f2) {
		return Float.compare(f1, f2) == 0;
	}

	public static boolean doubleEquals(final double d1, final double d2) {
		return Double.compare(d1, d2) == 0;
	}

	public static boolean arraysEqual(final int[] a1, final int[] a2) {
		if (a1 == null) {
			return a2 == null;
		}
		if (a2 == null || a1.length != a2.length) {
			return false;
		}
		if (a1 != a2) {
			for (int i = 0, len = a1.length; i < len; i++) {
				if (a1[i] != a2[i]) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean arraysEqual(final float[] a1, final float[] a2) {
		if (a1 == null) {
			return a2 == null;
		}
		if (a2 == null || a1.length != a2.length) {
			return false;
		}
		if (a1 != a2) {
			for (int i = 0, len = a1.length; i < len; i++) {
				// Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f,
				// unlike ==.
				if (!Comparisons.floatEquals(a1[i], a2[i])) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean arraysEqual(final Object[] a1, final Object[] a2) {
		if (a1 == null) {
			return a2 == null;
		}
		if (a2 == null || a1.length != a2.length) {
			return false;
		}
		if (a1 != a2) {
			for (int i = 0, len = a1.length; i < len; i++) {
				if (!equalsNullSafe(a1[i], a2[i])) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Compares the first len elements of both arrays.
	 */
	public static boolean prefixEqual(final Object[] a1, final Object[] a2, final int len) {
		if (a1 == null) {
			return a2 == null;
		}
		// Fails when either array is shorter than len, even if both are the same array.
		if (a2 == null || a1.length < len || a2.length < len) {
			return false;
		}
		if (a1 != a2) {
			for (int i = 0; i < len; i++) {
				if (!equalsNullSafe(a1[i], a2[i])) {
					return false;
				}
			}
		}
		return true;
	}

	public static int compareNullSafe(final Comparable c1,
			final Comparable c2) {
		if (c1 == null) {
			// Null sorts before any non-null value.
			return c2 == null ? 0 : -1;
		} else if (c2 == null) {
			return 1;
		} else {
			return c1.compareTo(c2);
		}
	}

	public static int compareBoolean(final boolean b1, final boolean b2) {
		return b1 == b2 ? 0 : (b1 ? 1 : -1);
	}

	public static int compareInt(final int i1, final int i2) {
		return i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
	}

	public static int compareFloat(final float f1, final float f2) {
		return Float.compare(f1, f2);
	}

	/**
	 * Compares two int values as unsigned values, by flipping the sign bit of both.
	 */
	public static int compareUnsignedInt(final int i1, final int i2) {
		// Adding MIN_VALUE flips the sign bit, e.g. -1 (0xFFFFFFFF) becomes MAX_VALUE, so it sorts
		// above 1.
		return compareInt(i1 + Integer.MIN_VALUE, i2 + Integer.MIN_VALUE);
	}

	/**
	 * Compare two long values.
	 */
	public static int compareLong(final long x, final long y) {
		return (x < y) ? -1 : ((x == y) ? 0 : 1);
	}

	/**
	 * Compare two long values, considering them as an unsigned long.
	 * The trick is to invert the sign bit for both values. Therefore we use
	 * compareLong.
	 */
	public static int compareUnsignedLong(final long x, final long y) {
		return compareLong(x + Long.MIN_VALUE, y + Long.MIN_VALUE);
	}

	/**
	 * Matches for a case insensitive occurrence of seq within text, eg.
	 * matchesSubsequence("notepad", "TEP") == true
	 * 
	 * An empty seq always matches.
	 *
	 * @param text The text to find the sequence in.
	 * @param seq The text - sequence to search for.
	 * @return True when found.
	 */
	public static boolean matchesSubsequence(final String text, final String seq) {
		final int seqlen = seq.length();
		if (seqlen == 0)
			return true;

		int i = 0;
		char sc = Character.toLowerCase(seq.charAt(i));
		int ams = 0;
		final int tlen = text.length();
		for (int t = 0; t < tlen; t++) {
			if (Character.toLowerCase(text.charAt(t)) == sc) {
				// found a matching character...
				if (i + 1 == seqlen)
					return true; // all chars matched...
				// Remembers where this partial match began so the scan can resume one char after
				// it.
				if (i == 0)
					ams = t;
				sc = Character.toLowerCase(seq.charAt(++i));
				continue;
			}
			if (i > 0) {
				// partial match, start over...
				i = 0;
				sc = Character.toLowerCase(seq.charAt(i));
				// The loop's t++ resumes at ams+1, so "aab" is found in "aaab" after the first
				// partial match fails.
				t = ams;
			}
		}
		return false;
	}

	private Comparisons()
	{
	}

}
