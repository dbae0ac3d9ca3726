package nl.gallafen.train.control;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

import nl.gallafen.text.Encoding;

/**
 * Source that reads the text a device sends line by line into a buffer of its own, and hands out
 * the bytes, characters and text of what it read.
 */
public abstract class StreamBuffer implements Source
{
	private final InputStream input;
	private final Encoding encoding;
	private byte[] buffer;

	/**
	 * Makes a message of some bytes of the buffer.
	 */
	public interface BytesFactory<T>
	{
		T create(byte[] data, int offset, int length);
	}

	protected StreamBuffer(InputStream input, Encoding encoding, int size)
	{
		this.input = input;
		this.encoding = encoding;
		this.buffer = new byte[Math.max(size, 1)];
	}

	/**
	 * Reads one line into the buffer, from the given offset on. The line end (LF, with or without a
	 * CR before it) is not stored; the buffer grows when the line does not fit.
	 *
	 * @return the length of the line, or -1 when the input ended before any byte of it
	 */
	protected final int readLineLength(int offset)
	{
		try {
			int length = 0;
			while (true) {
				final int b = input.read();
				if (b < 0) {
					return length > 0 ? length : -1;
				}
				if (b == '\n') {
					return length;
				}
				if (b != '\r') {
					setByte(offset + length, (byte) b);
					length++;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * As {@link #readLineLength(int)}.
	 */
	protected final int lineLength(int offset)
	{
		return readLineLength(offset);
	}

	/**
	 * The byte at the index of the buffer, as a character of a single-byte encoding.
	 */
	protected final char charAt(int index)
	{
		return (char) (buffer[index] & 0xFF);
	}

	/**
	 * The text of the bytes of the buffer from the offset on.
	 */
	protected final String getString(int offset, int length)
	{
		return encoding.decode(buffer, offset, length);
	}

	/**
	 * As {@link #getString(int, int)}.
	 */
	protected final String readString(int offset, int length)
	{
		return getString(offset, length);
	}

	/**
	 * As {@link #getString(int, int)}.
	 */
	protected final String textAt(int offset, int length)
	{
		return getString(offset, length);
	}

	/**
	 * A copy of the bytes of the buffer from the offset on.
	 */
	protected final byte[] getBytes(int offset, int length)
	{
		return Arrays.copyOfRange(buffer, offset, offset + length);
	}

	/**
	 * Stores a byte in the buffer, which grows when the index lies beyond it.
	 */
	protected final void setByte(int index, byte value)
	{
		if (index >= buffer.length) {
			buffer = Arrays.copyOf(buffer, Math.max(index + 1, buffer.length * 2));
		}
		buffer[index] = value;
	}

	/**
	 * Makes a message of the bytes of the buffer from the offset on.
	 */
	protected final <T> T readAs(BytesFactory<T> factory, int offset, int length)
	{
		return factory.create(buffer, offset, length);
	}
}
