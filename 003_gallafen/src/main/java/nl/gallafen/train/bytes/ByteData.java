package nl.gallafen.train.bytes;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import nl.gallafen.io.ByteSliceInputStream;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.accessory.ByteSource;
import nl.gallafen.util.Codecs;
import nl.gallafen.util.codec.Codec;

/**
 * Immutable byte buffer
 */
public abstract class ByteData implements ByteSource {

	public static final int BYTE_MASK = 0xFF;

	private final byte[] data;

	/**
	 * Internal constructor
	 * Subclasses will call this to set byte array
	 *
	 * @param data byte array
	 */
	protected ByteData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Number of bytes
	 *
	 * @return number of bytes
	 */
	@Override
	public final int length()
	{
		return data.length;
	}

	/**
	 * Retrieve byte
	 *
	 * @param i index
	 * @return byte at index as unsigned value
	 */
	@Override
	public final int byteAt(int i)
	{
		// Masks to an unsigned 0..255 value; all multi-byte readers build on this.
		return data[i] & BYTE_MASK;
	}

	/**
	 * Convert bytes to unsigned short in big-endian order
	 *
	 * @param i index
	 * @return short (16-bit) unsigned value
	 */
	protected final int readShortBE(int i)
	{
		return (byteAt(i) << 8) | byteAt(i + 1);
	}

	/**
	 * Convert bytes to unsigned short in little-endian order
	 *
	 * @param i index
	 * @return short (16-bit) unsigned value
	 */
	protected final int readShortLE(int i)
	{
		return byteAt(i) | (byteAt(i + 1) << 8);
	}

	/**
	 * Convert bytes to signed integer in big-endian order
	 *
	 * @param i index
	 * @return integer (32-bit) signed value
	 */
	protected final int readIntBE(int i)
	{
		// Shifting the first byte by 24 puts its top bit in the sign bit, giving a signed result.
		return (byteAt(i) << 24)
				| (byteAt(i + 1) << 16)
				| (byteAt(i + 2) << 8)
				| byteAt(i + 3);
	}

	/**
	 * Convert bytes to signed integer in little-endian order
	 *
	 * @param i index
	 * @return integer (32-bit) signed value
	 */
	protected final int readIntLE(int i)
	{
		// The byte at i + 3 lands in the sign bit, giving a signed result.
		return byteAt(i)
				| (byteAt(i + 1) << 8)
				| (byteAt(i + 2) << 16)
				| (byteAt(i + 3) << 24);
	}

	/**
	 * Value consisting of two bytes swapped: the byte at {@code lo} becomes the
	 * high-order byte, the byte at {@code hi} the low-order byte
	 * @param hi index of the byte placed in the low-order position
	 * @param lo index of the byte placed in the high-order position
	 * @return unsigned 16-bit value
	 */
	protected final int readShortSwapped(int hi, int lo)
	{
		// Indices are independent, so the bytes need not be adjacent.
		return (byteAt(lo) << 8) | byteAt(hi);
	}

	/**
	 * Get byte from end of array.
	 *
	 * @param n index counting from end of array, 0 being last byte
	 * @return byte from end of array
	 */
	protected final int byteFromEnd(int n)
	{
		// n = 0 reads the last byte; n must be below length.
		return data[data.length - 1 - n] & BYTE_MASK;
	}

	/**
	 * Copy to other array
	 *
	 * @param from   source index
	 * @param dest   destination array
	 * @param to     destination index
	 * @param length number of bytes to copy
	 */
	protected final void copyOut(int from, byte[] dest, int to, int length)
	{
		System.arraycopy(data, from, dest, to, length);
	}

	/**
	 * Length of zero-terminated character string
	 *
	 * @return length of character string, not including zero or end of buffer
	 */
	protected final int cStringLength(int start)
	{
		return zeroTerminatedLength(start, data.length);
	}

	/**
	 * Length of zero-terminated character string
	 *
	 * @return length of character string, not including zero or end of buffer
	 */
	protected final int zeroTerminatedLength(int start, int end)
	{
		// Scans only [start, end); a zero at start gives length 0.
		for (int i = start; i < end; i++) {
			if (data[i] == 0) {
				return i - start;
			}
		}

		// No terminator found, so the whole range counts as the string.
		return end - start;
	}

	/**
	 * Decode buffer range to string using given encoding
	 *
	 * @param offset start of byte range
	 * @param length length of byte range
	 * @param encoding      character encoding to use
	 * @return string
	 */
	protected final String decodeString(int offset, int length, Encoding encoding)
	{
		// Empty ranges return "" without calling the encoding.
		if (length == 0) {
			return "";
		}

		return encoding.decode(data, offset, length);
	}

	/**
	 * Decode buffer range to string using given codec
	 *
	 * @param offset start of byte range
	 * @param length length of byte range
	 * @param codec  codec to use
	 * @return string
	 */
	protected final String decodeWith(int offset, int length, Codec codec)
	{
		// Empty ranges return "" without calling the codec.
		if (length == 0) {
			return "";
		}

		return codec.decode(data, offset, length);
	}

	/**
	 * Write byte array to output stream
	 *
	 * @param stream output stream to write to
	 */
	public void writeTo(OutputStream stream)
	{
		try {
			stream.write(data);
		} catch (Throwable t) {
			// Checked IOExceptions from the stream pass through undeclared.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Write a range of the byte array to output stream
	 *
	 * @param stream output stream to write to
	 * @param offset start of byte range
	 * @param length length of byte range
	 */
	public final void writeRange(OutputStream stream, int offset, int length)
	{
		try {
			stream.write(data, offset, length);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Copy to other array
	 *
	 * @param destination destination array
	 * @param to destination index
	 * @param toLength number of bytes to copy
	 */
	public final void copyTo(byte[] destination, int to, int toLength)
	{
		System.arraycopy(data, 0, destination, to, toLength);
	}


	/**
	 * Write byte array into buffer
	 *
	 * @param target target buffer
	 * @param offset source offset
	 * @param length length in bytes
	 */
	protected final void putInto(ByteBuffer target, int offset, int length)
	{
		target.put(data, offset, length);
	}

	// ========================= equalness =========================

	@Override
	public int hashCode() { return Arrays.hashCode(data); }

	/**
	 * Equality requires the exact same runtime class, so two subclasses with equal bytes are not
	 * equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		return contentEquals((ByteData) obj);
	}

	/**
	 * Compare array content
	 *
	 * @param other other data object
	 * @return true if data objects are equal
	 */
	public final boolean contentEquals(ByteData other)
	{
		int length = data.length;

		// Arrays of different length never match.
		if (length != other.data.length) {
			return false;
		}

		for (int i = 0; i < length; i++) {
			if (data[i] != other.data[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Check if content equals given byte array
	 *
	 * @param pattern    array containing pattern
	 * @param patternIdx pattern index (start)
	 * @param length     number of bytes to compare
	 * @return true if data equals pre-decoded byte array, false otherwise
	 */
	protected final boolean matchesAt(byte[] pattern, int patternIdx, int length)
	{
		int dataLength = data.length;

		// Only a pattern span exactly as long as the whole data can match.
		if (length != dataLength) return false;

		for (int i = 0; i < length; i++) {
			if (data[i] != pattern[patternIdx + i]) return false;
		}

		return true;
	}

	/**
	 * Append formatted payload to string builder
	 *
	 * @param builder          instance of StringBuilder
	 * @param separatorPartEnd index before which " | " is inserted instead of a space; 0 for none
	 */
	protected final void appendHex(StringBuilder builder, int separatorPartEnd)
	{
		int noData = length();

		for (int j = 0; j < noData; j++) {
			// With separatorPartEnd 2, bytes print as "AA BB | CC".
			if (separatorPartEnd > 0 && j == separatorPartEnd)
				builder.append(" | ");
			else if (j > 0)
				builder.append(' ');

			Codecs.appendHexByte(builder, data[j] & BYTE_MASK);
		}
	}

	/**
	 * Wrap the byte array in a stream
	 *
	 * @return stream over the data
	 */
	public final ByteSliceInputStream toBits()
	{
		return ByteSliceInputStream.wrap(data);
	}

	/**
	 * Copy bytes
	 *
	 * @return new copy of byte array
	 */
	public final byte[] copyBytes()
	{
		final int length = data.length;
		byte[] out = new byte[length];

		// An empty array is returned without copying.
		if (length > 0) {
			System.arraycopy(data, 0, out, 0, length);
		}

		return out;
	}

	/**
	 * Append formatted payload to string builder
	 *
	 * @param builder   instance of StringBuilder
	 * @param separator separator of hex values
	 */
	public final void appendDump(StringBuilder builder, int offset, int length, String separator)
	{
		Codecs.appendHexSeparated(builder, data, offset, length, separator);
	}

	/**
	 * Write data formatted as hex (two characters per byte separated
	 * by space) to stream.
	 *
	 * @param out output stream
	 */
	public final void writeHex(OutputStream out, int offset, int length)
	{
		try {
			for (int i = 0; i < length; i++) {
				if (i > 0)
					out.write(' ');

				Codecs.writeHexByte(out, data[offset + i]);
			}

		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Is frame empty?
	 *
	 * @return true if it contains no data
	 */
	public boolean isEmpty()
	{
		// Subclasses may override this; the base type reports empty when it holds no bytes.
		return data.length == 0;
	}

	/**
	 * Describe content to user
	 *
	 * @return describes frame and its contents
	 */
	public String describe()
	{
		return "";
	}

	/**
	 * Create a human-readable descriptive string with hex values
	 *
	 * @param header message header
	 * @return formatted message
	 */
	public final String toFormattedString(String header, int separatorPartEnd)
	{
		int noData = length();
		// Capacity estimate: about three characters per byte plus header and framing.
		StringBuilder buf = new StringBuilder(header.length() + (noData * 3) + 10);

		// An empty header is omitted along with its trailing space.
		if (!header.isEmpty()) {
			buf.append(header)
					.append(' ');
		}

		buf.append('(')
				.append(noData)
				.append(')')
				.append(" : ");

		appendHex(buf, separatorPartEnd);
		return buf.toString();
	}

	/**
	 * Create a human-readable descriptive string with hex values
	 */
	@Override
	public String toString()
	{
		return toFormattedString(describe(), 0);
	}

	/**
	 * Rethrow a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// Generics erase T, so any Throwable is rethrown unchecked; the return type only lets
		// callers write "throw".
		throw (T) t;
	}
}
