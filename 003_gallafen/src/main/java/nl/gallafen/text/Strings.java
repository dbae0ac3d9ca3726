package nl.gallafen.text;

import java.util.function.IntPredicate;

public class Strings
{
	/**
	 * Filter characters from a string that don't match a predicate.
	 * 
	 * @param text Original string, may be unchanged in the result if no
	 *        filtering has to be done.
	 * @param predicate Predicate that specifies which characters may remain in
	 *        the result.
	 * @return String only containing characters that match the predicate.
	 */
	public static String filter(String text, IntPredicate predicate)
	{
		int len = text.length();
		int firstRejected = -1;
		// The first pass only looks for the first rejected code point. If there is none, the
		// original string is returned without copying.
		for (int pos = 0; pos < len;)
		{
			final int point = text.codePointAt(pos);
			final int add = Character.charCount(point);
			if (!predicate.test(point)) 
			{
				firstRejected = pos;
				break;
			}
			pos += add;
		}
		if (firstRejected < 0)
			return text;
		StringBuilder sb = new StringBuilder(len);
		// Everything before firstRejected passed the predicate, so it is copied char by char.
		// firstRejected always falls on a code point boundary, so surrogate pairs stay intact.
		for (int pos = 0; pos < firstRejected; ++pos)
			sb.append(text.charAt(pos));
		for (int pos = firstRejected; pos < len;)
		{
			final int point = text.codePointAt(pos);
			final int add = Character.charCount(point);
			if (predicate.test(point))
				sb.appendCodePoint(point);
			pos += add;
		}
		return sb.toString();
	}

	private Strings()
	{
		// Empty.
	}
}
