package nl.gallafen.train.data;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.util.ByteCodecs;

/**
 * Base class for messages held in a byte array: a header of {@link #getHeaderSize()} bytes,
 * followed by the data. Multi-byte values are read with the high byte first.
 * <p>
 * The array is kept without copying, so the subclass that passes it in must not change it
 * afterwards.
 */
public abstract class Packet {
	public static final int BYTE_MASK = 0xFF;

	private final byte[] data;

	protected Packet(byte[] data) {
		this.data = data;
	}

	/** @return the number of header bytes before the data. */
	public abstract int getHeaderSize();

	/** @return a short name of the kind of message, for logging. */
	public abstract String getTypeName();

	/** @return the total number of bytes, header included. */
	public final int getSize() {
		return data.length;
	}

	/** @return the number of data bytes after the header; never negative. */
	public final int getDataLength() {
		return Math.max(0, data.length - getHeaderSize());
	}

	/** @return the same as {@link #getDataLength()}, unless a subclass reads it from its header. */
	public int getLength() {
		return getDataLength();
	}

	/** @return the unsigned byte at the given position of the whole message. */
	public final int getByte(int index) {
		return data[index] & BYTE_MASK;
	}

	/** @return the unsigned byte at the given position of the data. */
	public final int getDataByte(int index) {
		return getByte(getHeaderSize() + index);
	}

	/** @return the unsigned 16 bit value at the given position, high byte first. */
	public final int getShort(int index) {
		return (getByte(index) << 8) | getByte(index + 1);
	}

	/** @return the 32 bit value at the given position, high byte first. */
	public final int getInt(int index) {
		return (getByte(index) << 24) | (getByte(index + 1) << 16) | (getByte(index + 2) << 8) | getByte(index + 3);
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

	/** Appends length bytes from the given position as hex, with the separator between them. */
	public final void appendBytes(StringBuilder buffer, int index, int length, String separator) {
		ByteCodecs.appendHexBytesSeparated(buffer, data, index, length, separator);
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
