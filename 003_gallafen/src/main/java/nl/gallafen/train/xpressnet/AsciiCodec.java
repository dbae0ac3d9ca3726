package nl.gallafen.train.xpressnet;

/**
 * Writes text into a message frame, one byte per character.
 */
final class AsciiCodec
{
	private static final byte REPLACEMENT = (byte) '?';

	private AsciiCodec()
	{
	}

	/**
	 * Writes the first length characters of text into dest from offset; a character outside
	 * ASCII is written as '?'.
	 */
	static void encode(String text, byte[] dest, int offset, int length)
	{
		for (int i = 0; i < length; ++i)
		{
			char c = text.charAt(i);
			dest[offset + i] = c < 0x80 ? (byte) c : REPLACEMENT;
		}
	}
}
