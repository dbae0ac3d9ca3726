/*
 * Converts objects and text to primitives, returning the caller's default in place of a
 * NumberFormatException. The toX methods use a Boolean or Number as is, send a String to the
 * matching parse method, and return def for any other type. The parse methods give def for null or
 * empty input; the range variants work out a length from an offset and give def when it is not
 * positive.
 */
package nl.gallafen.util;

/**
 * Static class for parsing primitives with a default return for each method.
 */
public final class SafeParsers
{
	private SafeParsers()
	{
	}

	public static boolean toBoolean(final Object value, final boolean def)
	{
		// A null value fails both instanceof tests and falls through to def.
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		if (value instanceof String)
			return parseBoolean((String) value, def);
		return def;
	}

	public static int toInt(final Object value, final int def)
	{
		// intValue narrows, so a Double 3.9 gives 3 and a Long above Integer.MAX_VALUE keeps only
		// its low 32 bits.
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value instanceof String)
			return parseInt((String) value, def);
		return def;
	}

	public static float toFloat(final Object value, final float def)
	{
		if (value instanceof Number)
			return ((Number) value).floatValue();
		if (value instanceof String)
			return parseFloatOr((String) value, def);
		return def;
	}

	public static double toDouble(final Object value, final double def)
	{
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof String)
			return parseDoubleOr((String) value, def);
		return def;
	}

	/**
	 * Returns true for "true" and "yes", false for any other non-empty text and def for null or
	 * empty text.
	 */
	public static boolean parseBoolean(final String text, final boolean def)
	{
		if (text == null || text.isEmpty())
			return def;
		// The match is case sensitive, so "TRUE" or "Yes" gives false, not def.
		return text.equals("true") || text.equals("yes");
	}

	public static int parseInt(final CharSequence chars, final int def)
	{
		try
		{
			return (chars != null && chars.length() > 0) ? Codecs.parseDecimal(chars) : def;
		}
		catch (final NumberFormatException nfe)
		{
			return def;
		}
	}

	public static int parseIntRange(final CharSequence chars, final int offset, final int def)
	{
		try
		{
			// The length is what follows offset, so "1234" with offset 4 gives 0 and an offset
			// past the end gives a negative length, both returning def.
			final int len = chars != null ? chars.length() - offset : 0;
			return (len > 0) ? Codecs.parseDecimalRange(chars, offset, len) : def;
		}
		catch (final NumberFormatException nfe)
		{
			return def;
		}
	}

	/**
	 * Parses the characters from first up to end, or up to the end of the text when end is
	 * negative.
	 */
	public static int parseIntBounded(final CharSequence chars, final int first,
			final int end, final int def)
	{
		try
		{
			// For "12345" with first 1, end -1 parses "2345", end 3 parses "23", and end at or
			// before first yields def.
			int len = (chars != null) ? (end < 0 ? chars.length() - first : end - first) : 0;
			return (len > 0) ? Codecs.parseDecimalRange(chars, first, len) : def;
		}
		catch (final NumberFormatException nfe)
		{
			return def;
		}
	}

	/**
	 * Parses at most the last 16 hexadecimal digits of the text, returning def for empty text or
	 * any other character.
	 */
	public static long parseHexLong(final CharSequence text, final long def)
	{
		// Null maps to -1 so it takes the same def return as empty text.
		final int len = (text != null ? text.length() : -1);
		if (len <= 0) return def;
		long h = 0;
		// Only the last 16 digits are read, so with 20 digits scanning starts at index 4 and the
		// first four are neither parsed nor checked; each digit shifts h left four bits, so "1A"
		// gives 26 and sixteen Fs give -1.
		for (int i = Math.max(0, len - 16); i < len; i++)
		{
			final char ch = text.charAt(i);

			// first steps toward the byte value
			final byte b;
			if ((ch >= '0') && (ch <= '9')) // 0 - 9
				b = (byte) (ch - '0');
			else if ((ch >= 'A') && (ch <= 'F')) // A-F
				b = (byte) (10 + ch - 'A');
			else if ((ch >= 'a') && (ch <= 'f')) // a-f
				b = (byte) (10 + ch - 'a');
			else
				return def;

			// note - with 16 digits, the top digit may make the long a negative value.
			h = h << 4 | b;
		}
		return h;
	}

	public static float parseFloatOr(final String text, final float def)
	{
		// Empty text is not screened here; Float.parseFloat throws NumberFormatException for it,
		// which yields def.
		if (text != null)
		{
			try
			{
				return Float.parseFloat(text);
			}
			catch (final NumberFormatException ie)
			{
				return def;
			}
		}
		return def;
	}

	public static double parseDoubleOr(final String text, final double def)
	{
		if (text != null)
		{
			try
			{
				return Double.parseDouble(text);
			}
			catch (final NumberFormatException ie)
			{
				return def;
			}
		}
		return def;
	}

	public static long parseLongOr(final String text, final long def)
	{
		if (text == null || text.isEmpty())
			return def;
		try
		{
			// Text outside the long range also throws NumberFormatException and yields def.
			return Long.parseLong(text);
		}
		catch (final NumberFormatException ne)
		{
			return def;
		}
	}

	public static int parseUnsignedInt(final CharSequence chars, final int def)
	{
		try
		{
			return (chars != null && chars.length() > 0) ? Codecs.parseBinary(chars) : def;
		}
		catch (final NumberFormatException nfe)
		{
			return def;
		}
	}

	public static int parseUnsignedIntRange(final CharSequence chars, final int offset, final int def)
	{
		try
		{
			// Same offset rule as parseIntRange: an offset at or past the end returns def without
			// calling Codecs.
			final int len = (chars != null ? chars.length() - offset : 0);
			return (len > 0) ? Codecs.parseBinaryRange(chars, offset, len) : def;
		}
		catch (final NumberFormatException nfe)
		{
			return def;
		}
	}

	public static int parseAltInt(final CharSequence chars, final int def)
	{
		try
		{
			return (chars != null && chars.length() > 0) ? Codecs.parseHexInt(chars) : def;
		}
		catch (final NumberFormatException nfe)
		{
			return def;
		}
	}

	public static int parseAltIntRange(final CharSequence chars, final int offset, final int def)
	{
		try
		{
			final int len = (chars != null ? chars.length() - offset : 0);
			return (len > 0) ? Codecs.parseHexIntRange(chars, offset, len) : def;
		}
		catch (final NumberFormatException nfe)
		{
			return def;
		}
	}
}
