package nl.gallafen.train.data;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Base class for messages held in a byte array: a header of {@link #getHeaderLength()} bytes,
 * followed by the data. Multi-byte values are read with the high byte first; the byte readers
 * of {@link FixedBytes} are there for subclasses with other layouts.
 * <p>
 * The array is kept without copying, so the subclass that passes it in must not change it
 * afterwards.
 */
public abstract class Packet extends FixedBytes {
	private final byte[] data;

	protected Packet(byte[] data) {
		super(data);
		this.data = data;
	}

	/** @return the number of header bytes before the data. */
	public abstract int getHeaderLength();

	/** @return a short name of the kind of message, for logging. */
	public abstract String getTypeName();

	/** @return the total number of bytes, header included. */
	public final int getSize() {
		return data.length;
	}

	/** @return the number of data bytes after the header; never negative. */
	public int getDataLength() {
		return Math.max(0, data.length - getHeaderLength());
	}

	/** @return the same as {@link #getDataLength()}, unless a subclass reads it from its header. */
	public int getLength() {
		return getDataLength();
	}

	/**
	 * @return the unsigned byte at the given position of the whole message. A subclass may count
	 *         from the end of its header instead; the other readers here do not go through it.
	 */
	public int getByte(int index) {
		return unsignedByteAt(index);
	}

	/** @return the unsigned byte at the given position of the whole message, header included. */
	public final int byteAt(int index) {
		return unsignedByteAt(index);
	}

	/** @return the 32 bit value at the given position of the whole message, high byte first. */
	protected final int intAt(int index) {
		return readIntBE(index);
	}

	/** @return the unsigned 16 bit value at the given position of the whole message, high byte first. */
	protected final int shortAt(int index) {
		return readShortBE(index);
	}

	/** Puts length bytes, from the given position of the whole message on, into the buffer. */
	protected final void copyTo(ByteBuffer buffer, int index, int length) {
		putInto(buffer, index, length);
	}

	/** Copies length bytes, from the given position of the whole message on, into target at offset. */
	protected final void copyToArray(int index, byte[] target, int offset, int length) {
		copyBytes(index, target, offset, length);
	}

	/** @return the unsigned byte at the given position of the data. */
	public final int getDataByte(int index) {
		return unsignedByteAt(getHeaderLength() + index);
	}

	/** @return the unsigned 16 bit value at the given position, high byte first. */
	public final int getShort(int index) {
		return readShortBE(index);
	}

	/**
	 * @return the 32 bit value at the given position, high byte first. A subclass may read it
	 *         in another order or from another position.
	 */
	public int getInt(int index) {
		return readIntBE(index);
	}

	/** Copies length bytes from the given position of the message into the array. */
	public final void copyBytes(int index, byte[] target, int offset, int length) {
		System.arraycopy(data, index, target, offset, length);
	}

	/**
	 * Writes length bytes from the given position of the message to the stream. An IOException
	 * of the stream is passed on to the caller unchanged, though not declared.
	 */
	public final void writeBytes(OutputStream stream, int index, int length) {
		try {
			stream.write(data, index, length);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/** Writes the whole message, header included, to the stream. */
	public final void write(OutputStream stream) throws IOException {
		stream.write(data);
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder(getTypeName()).append(' ');
		appendBytes(buffer, 0, data.length, " ");
		return buffer.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
