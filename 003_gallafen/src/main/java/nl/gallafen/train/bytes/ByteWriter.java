package nl.gallafen.train.bytes;

import nl.gallafen.text.Encoding;
import nl.gallafen.util.Codecs;

/**
 * Expandable growing buffer
 */
public final class ByteWriter {

	private byte[] buffer;
	private int count;

	/**
	 * Create a buffer with default capacity
	 */
	public ByteWriter() {
		this(16);
	}

	/**
	 * Create a buffer with initial capacity
	 *
	 * @param initialCapacity initial size in bytes
	 */
	public ByteWriter(int initialCapacity) {
		// Capacity is never below 4, so doubling in ensureCapacity always makes progress.
		this.buffer = new byte[Math.max(initialCapacity, 4)];
	}

	/**
	 * Number of bytes stored in buffer
	 */
	public int size() { return count; }

	/**
	 * Copy storage to another buffer
	 *
	 * @param dest   destination buffer
	 * @param offset destination offset
	 */
	public void copyTo(byte[] dest, int offset) { System.arraycopy(buffer, 0, dest, offset, count); }

	// ========================= internal =========================

	/**
	 * Expand buffer if needed
	 *
	 * @param size number of additional bytes needed
	 * @return true if the buffer did not have to be expanded
	 */
	private boolean ensureCapacity(int size)
	{
		// Returns early when the pending write already fits; callers ignore the result.
		if (count + size <= buffer.length) return true;

		// Capacity doubles until it covers the request, e.g. 16 bytes with 14 used and 5 needed
		// grows to 32.
		int newSize = buffer.length * 2;

		while (newSize < count + size) {
			newSize <<= 1;
		}

		byte[] newBuffer = new byte[newSize];
		// Only the first count bytes are meaningful, so only those are carried over.
		System.arraycopy(buffer, 0, newBuffer, 0, count);
		buffer = newBuffer;
		return false;
	}

// ========================= public =========================

	/**
	 * Append byte
	 *
	 * @param n byte value (only lower 8 bits used)
	 */
	public ByteWriter putByte(int n)
	{
		ensureCapacity(1);
		buffer[count++] = (byte) n;
		return this;
	}

	/**
	 * Append 16-bit integer using little-endian order
	 *
	 * @param n value
	 */
	public ByteWriter putShortLE(int n)
	{
		ensureCapacity(2);
		buffer[count++] = (byte) (n);
		buffer[count++] = (byte) (n >> 8);
		return this;
	}

	/**
	 * Append 16-bit integer using big-endian order
	 *
	 * @param n value
	 */
	public ByteWriter putShortBE(int n)
	{
		ensureCapacity(2);
		buffer[count++] = (byte) (n >> 8);
		buffer[count++] = (byte) (n);
		return this;
	}

	/**
	 * Append 32-bit integer using big-endian order
	 *
	 * @param n value
	 */
	public ByteWriter putIntBE(int n)
	{
		ensureCapacity(4);
		// count is advanced once after all four writes, so the index arithmetic relies on capacity
		// being ensured first.
		buffer[count] = (byte) (n >> 24);
		buffer[count + 1] = (byte) (n >> 16);
		buffer[count + 2] = (byte) (n >> 8);
		buffer[count + 3] = (byte) (n);
		count += 4;
		return this;
	}

	/**
	 * Append 32-bit integer using little-endian order
	 *
	 * @param n value
	 */
	public ByteWriter putIntLE(int n)
	{
		ensureCapacity(4);
		buffer[count] = (byte) (n);
		buffer[count + 1] = (byte) (n >> 8);
		buffer[count + 2] = (byte) (n >> 16);
		buffer[count + 3] = (byte) (n >> 24);
		count += 4;
		return this;
	}

	/**
	 * Append the lowest bytes of a long value using big-endian order
	 *
	 * @param n     value
	 * @param bytes number of bytes to write
	 */
	public ByteWriter putLongBE(long n, int bytes)
	{
		// Zero or negative byte counts write nothing.
		if (bytes < 1) return this;

		ensureCapacity(bytes);

		// Shift of the most significant requested byte; bytes = 3 gives 16, writing bits 23..16,
		// 15..8, 7..0.
		int i = (8 * (bytes - 1));

		for (int b = 0; b < bytes; b++) {
			// Unsigned shift keeps the high bits from sign-extending; bytes above 8 repeat zero or
			// out-of-range shifts as Java masks shift counts to 6 bits.
			buffer[count++] = (byte) (n >>> i);
			i -= 8;
		}

		return this;
	}

	/**
	 * Append the lowest bytes of a long value using little-endian order
	 *
	 * @param n     value
	 * @param bytes number of bytes to write
	 */
	public ByteWriter putLongLE(long n, int bytes)
	{
		// Zero or negative byte counts write nothing.
		if (bytes < 1) return this;

		ensureCapacity(bytes);

		for (int i = 0, s = 0; i < bytes; i++, s += 8) {
			buffer[count++] = (byte) (n >>> s);
		}

		return this;
	}

	/**
	 * Append string in Latin-1/ISO_8859-1 encoding
	 *
	 * @param s String
	 */
	public ByteWriter putLatin1(String s)
	{
		return putBytes(Encoding.LATIN1.encode(s));
	}

	/**
	 * Append string in UTF-8 encoding
	 *
	 * @param s String
	 */
	public ByteWriter putUtf8(String s)
	{
		return putBytes(Encoding.UTF8.encode(s));
	}

	/**
	 * Append array followed by a terminating zero byte
	 *
	 * @param bytes byte array
	 */
	public ByteWriter putBytes(byte[] bytes)
	{
		int bufferLength = count;
		int arrayLength = bytes.length;

		// Reserves room for the array plus one terminating byte.
		ensureCapacity(arrayLength + 1);

		System.arraycopy(bytes, 0, buffer, bufferLength, arrayLength);
		// The extra byte past the copied array is counted as the terminator; it holds whatever the
		// buffer already contained at that position.
		count += arrayLength + 1;
		return this;
	}

	/**
	 * Append part of a byte array
	 *
	 * @param bytes  byte array
	 * @param offset offset
	 * @param length length
	 */
	public ByteWriter putBytesRange(byte[] bytes, int offset, int length)
	{
		ensureCapacity(length);

		System.arraycopy(bytes, offset, buffer, count, length);
		count += length;
		return this;
	}

	/**
	 * Create a human-readable descriptive string with hex values seperated by spaces
	 */
	@Override
	public String toString()
	{
		// Only the written count bytes are dumped, not spare capacity.
		return Codecs.toHexWithSeparator(buffer, 0, count, "Data (" + count + "): ", " ");
	}
}
