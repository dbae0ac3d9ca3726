package nl.gallafen.train.bytes;

import nl.gallafen.text.Encoding;

/**
 * <p>Message payload data</p>
 *
 */
public final class Payload extends ByteData {

	/**
	 * Create payload
	 *
	 * @param data data array. Only the references is stored. Any modification to it or use of it afterwards
	 *             will modify the payload
	 */
	public Payload(byte[] data)
	{
		super(data);
	}

	/**
	 * Append formatted payload to string builder
	 * @param builder instance of StringBuilder
	 * @param separator separator of hex values
	 */
	public void appendTo(StringBuilder builder, String separator)
	{
		appendDump(builder, 0, length(), separator);
	}

	/**
	 * Append a range of the payload to string builder
	 * @param builder instance of StringBuilder
	 * @param from starting index
	 * @param length number of bytes to write
	 * @param separator separator of hex values
	 */
	public void appendRange(StringBuilder builder, int from, int length, String separator)
	{
		appendDump(builder, from, length, separator);
	}

	/**
	 * Convert the payload bytes into a long value in big-endian order
	 *
	 * @return long representation
	 */
	public long toLong()
	{
		int length = length();

		// An empty payload yields 0 rather than reading index 0.
		if (length == 0) {
			return 0L;
		}

		// Bytes come from byteAt as unsigned 0..255, so the first byte does not sign-extend.
		// Payloads longer than 8 bytes shift the leading bytes out; e.g. {0x01, 0x02} gives 0x0102
		// = 258.
		long n = byteAt(0);

		for (int i = 1; i < length; i++) {
			n = (n << 8) | (byteAt(i));
		}

		return n;
	}

	/**
	 * Decode payload up to the first zero byte to string using the given character encoding
	 * @param encoding character encoding to use
	 * @return string
	 */
	public String decode(Encoding encoding)
	{
		// Length stops at the first zero byte or at the end of the data when no zero is present.
		int length = cStringLength(0);
		return decodeString(0, length, encoding);
	}
}
