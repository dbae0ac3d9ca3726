package nl.gallafen.text;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Define different encoding types.
 */
public enum Encoding
{
	/**
	 * Use platform default encoding.
	 */
	DEFAULT(Charset.defaultCharset()),
	/**
	 * 7-bit ASCII and 8-bit ("Latin-1") encoding.
	 */
	ASCII("US-ASCII"), LATIN1("ISO-8859-1"),
	/**
	 * Unicode UTF-8 and UTF-16 encoding.
	 */
	UTF8("UTF-8"),
	/**
	 * Decoding "UTF-16" honours a byte-order mark and assumes big-endian without one; encoding
	 * writes a BOM.
	 */
	UTF16("UTF-16");

	/**
	 * Get encoding by known label.
	 * 
	 * @param label Label identifying encoding.
	 * @return Specific encoding identified by label.
	 */
	public static final Encoding fromLabel(String label)
	{
		// Matching is by prefix and case-insensitive: "utf-16le" gives UTF16, any other "UTF..."
		// gives UTF8, and an unrecognised label falls back to DEFAULT. A null label throws
		// NullPointerException.
		String lbl = label.toUpperCase();
		if (lbl.startsWith("UTF"))
		{
			if (lbl.contains("16"))
				return UTF16;
			return UTF8;
		}
		// Any "ISO..." label maps to LATIN1, including ones that name other ISO charsets.
		if (lbl.startsWith("LATIN") || lbl.startsWith("ISO"))
			return LATIN1;
		if (lbl.startsWith("ASC"))
			return ASCII;
		return DEFAULT;
	}
	
	private final Charset charset;

	/**
	 * An unsupported charset name falls back to the platform default rather than failing enum
	 * initialisation. Other exceptions from Charset.forName are not caught.
	 */
	private Encoding(String cset)
	{
		Charset cs;
		try
		{
			cs = Charset.forName(cset);
		}
		catch (@SuppressWarnings("unused") UnsupportedCharsetException e)
		{
			cs = Charset.defaultCharset();
		}
		charset = cs;
	}

	private Encoding(Charset set)
	{
		charset = set;
	}

	/**
	 * Get the name of the character set ('canonical name').
	 * 
	 * @return Character set name.
	 */
	public String charsetName()
	{
		return charset.name();
	}

	/**
	 * Get the character set.
	 * 
	 * @return character set.
	 */
	public Charset getCharset()
	{
		return charset;
	}

	/**
	 * Decode bytes to string using this encoding type. The whole buffer is
	 * decoded.
	 * 
	 * @param data Bytes to decode.
	 * @return String decoded from bytes.
	 */
	public String decode(byte[] data)
	{
		return new String(data, charset);
	}

	/**
	 * Decode bytes to string using this encoding type, given an offset and
	 * length.
	 * 
	 * @param data Bytes to decode.
	 * @param from Offset of first byte to decode.
	 * @param size Number of bytes to decode.
	 * @return String decoded from bytes.
	 */
	public String decode(byte[] data, int from, int size)
	{
		// Throws IndexOutOfBoundsException if from and size do not lie within data.
		return new String(data, from, size, charset);
	}

	/**
	 * Encode a string into bytes.
	 * 
	 * @param text Text to encode.
	 * @return Encoded bytes.
	 */
	public byte[] encode(String text)
	{
		return text.getBytes(charset);
	}
}
