package nl.gallafen.train.data;

import nl.gallafen.text.Encoding;

/**
 * A {@link Packet} whose data starts at an offset the subclass knows, with readers that count
 * from the start of the whole message.
 */
public abstract class DataPacket extends Packet {

	protected DataPacket(byte[] data) {
		super(data);
	}

	/** @return the position of the first argument byte; 0 unless the subclass has a header. */
	public int getArgOffset() {
		return 0;
	}

	/** @return the position of the first data byte. */
	public int getDataOffset() {
		return getArgOffset();
	}

	@Override
	public int getHeaderLength() {
		return getDataOffset();
	}

	/** @return a short name of the message, for logging. */
	public String label() {
		return getClass().getSimpleName();
	}

	@Override
	public String getTypeName() {
		return label();
	}

	/** @return whether the message is sent so often that it is not worth logging. */
	public boolean isRoutine() {
		return false;
	}

	/** @return the unsigned byte at the given position of the whole message. */
	public final int getUnsigned(int index) {
		return unsignedByteAt(index);
	}

	/** @return the unsigned byte at the given position of the data. */
	public int getDataValue(int index) {
		return getDataByte(index);
	}

	/** @return the string of the given length at the given position of the message. */
	protected final String getString(int index, int length, Encoding encoding) {
		return decodeString(index, length, encoding);
	}

	/** Copies length bytes from the given position of the message into the array. */
	protected final void copyTo(int index, byte[] target, int offset, int length) {
		copyBytes(index, target, offset, length);
	}
}
