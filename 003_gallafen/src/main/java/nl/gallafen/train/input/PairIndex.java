package nl.gallafen.train.input;

/**
 * Functions to convert a single one-based running number to an index pair
 * (starting at one) and back.
 */
public final class PairIndex
{
	/** Default group size. */
	private static final int DEFAULT_BASE = 16;

	/**
	 * Not instantiable.
	 */
	private PairIndex()
	{
		// No operation
	}

	/**
	 * Convert an index pair to a single running number. The base value is set
	 * to a default value (16).
	 *
	 * @param value Value to be parsed.
	 * @return Parsed value, or zero if value doesn't contain a valid pair.
	 */
	public static int parse(String value)
	{
		return parse(value, DEFAULT_BASE);
	}

	/**
	 * Convert an index pair to a single running number.
	 *
	 * @param value Value to be parsed.
	 * @param base Group size (typically 8 or 16).
	 * @return Parsed value, or zero if value doesn't contain a valid pair.
	 */
	public static int parse(String value, int base)
	{
		int result;
		// Null and empty text both give zero, the same result as text that fails to parse.
		if ((value == null) || (value.length() <= 0))
		{
			result = 0;
		}
		else
		{
			final int dot = value.indexOf('.');
			try
			{
				if (dot < 0)
				{
					// No dot, so not in an index pair
					result = Integer.parseInt(value);
				}
				else
				{
					// Reformed as zero-based group and index
					result = (Integer.parseInt(value.substring(0, dot)) - 1) * base
						+ Integer.parseInt(value.substring(dot + 1));
				}
			}
			catch (NumberFormatException bad)
			{
				// Not a valid number or pair
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Convert a running number to an index pair, assuming a group size of 16.
	 *
	 * @param value Running number.
	 * @return Index pair.
	 */
	public static String format(int value)
	{
		return format(value, DEFAULT_BASE);
	}

	/**
	 * Convert a running number to an index pair.
	 *
	 * @param value Running number.
	 * @param base Size of the group (associated with the leading digit).
	 * @return Index pair.
	 */
	public static String format(int value, int base)
	{
		// With base 16, 37 gives 36 / 16 + 1 = 3 and 36 % 16 + 1 = 5, so "3.5"; value 16 gives
		// "1.16".
		final int zeroBased = value - 1;
		return (zeroBased / base) + 1 + "." + ((zeroBased % base) + 1);
	}

	/**
	 * Convert a running number to an index pair, assuming a group size of 16.
	 *
	 * @param result Output receptacle.
	 * @param value Running number.
	 */
	public static void appendTo(StringBuilder result, int value)
	{
		appendTo(result, value, DEFAULT_BASE);
	}

	/**
	 * Convert a running number to an index pair.
	 *
	 * @param result Output receptacle.
	 * @param value Running number.
	 * @param base Size of the group (associated with the leading digit).
	 */
	public static void appendTo(StringBuilder result, int value, int base)
	{
		// Same arithmetic as format; values below one are not handled specially.
		final int zeroBased = value - 1;
		result.append((zeroBased / base) + 1);
		result.append('.');
		result.append((zeroBased % base) + 1);
	}
}
