package nl.gallafen.train.control.massoth;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.massoth.MassothCommand;

/**
 * A frame of the Massoth protocol. A command with a code in the low 5 bits packs the data length
 * into the top 3 bits of the first byte, with up to 7 data bytes from byte 2; a command whose low
 * 5 bits are zero has its length in byte 2 and data from byte 3. Byte 1 holds the XOR checksum
 * that makes the XOR of all bytes of the frame zero.
 */
public final class Frame extends ByteMessage {
	private static final int MAX_SHORT_DATA = 7;
	private static final int MAX_LONG_DATA = 252;

	public static Frame create(MassothCommand code, int... data) {
		boolean longForm = isLongForm(code.getCode());
		int offset = longForm ? 3 : 2;
		if (data.length > (longForm ? MAX_LONG_DATA : MAX_SHORT_DATA)) {
			throw new IllegalArgumentException("Frame data too long: " + data.length);
		}

		byte[] bytes = new byte[offset + data.length];
		if (longForm) {
			bytes[0] = (byte) code.getCode();
			bytes[2] = (byte) data.length;
		} else {
			bytes[0] = (byte) ((data.length << 5) | (code.getCode() & 0x1f));
		}
		for (int index = 0; index < data.length; index++) {
			bytes[offset + index] = (byte) data[index];
		}
		bytes[1] = (byte) checksum(bytes, 0, bytes.length);
		return new Frame(bytes);
	}

	/**
	 * Wraps the bytes of a received frame.
	 */
	public static Frame of(byte[] bytes) {
		return new Frame(bytes);
	}

	static boolean isLongForm(int firstByte) {
		return (firstByte & 0x1f) == 0;
	}

	/**
	 * @return the XOR of the bytes in the range
	 */
	static int checksum(byte[] bytes, int offset, int length) {
		int value = 0;
		for (int index = offset; index < offset + length; index++) {
			value ^= bytes[index];
		}
		return value & 0xff;
	}

	/** The number of bytes of the whole frame. */
	private final int size;

	private Frame(byte[] bytes) {
		super(bytes);
		this.size = bytes.length;
	}

	/**
	 * @return the number of bytes of the whole frame, header and checksum included
	 */
	public int size() {
		return size;
	}

	public MassothCommand getCode() {
		return MassothCommand.fromCode(getUnsignedByte(0));
	}

	/**
	 * @return the position of the first data byte in the frame
	 */
	public int dataOffset() {
		return isLongForm(getUnsignedByte(0)) ? 3 : 2;
	}

	/**
	 * @return the number of data bytes
	 */
	@Override
	public int length() {
		int first = getUnsignedByte(0);
		return isLongForm(first) ? getUnsignedByte(2) : first >>> 5;
	}

	/**
	 * @return the data byte at the index
	 */
	public int byteAt(int index) {
		return getUnsignedByte(dataOffset() + index);
	}

	/**
	 * @return the data word at the index, high byte first
	 */
	public int wordAt(int index) {
		return getBigEndianShort(dataOffset() + index);
	}

	/**
	 * @return the byte at the position in the frame
	 */
	public int valueAt(int position) {
		return getUnsignedByte(position);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(getCode().name());
		for (int index = 0; index < size; index++) {
			text.append(index == 0 ? ": " : " ");
			int value = getUnsignedByte(index);
			text.append(Character.forDigit(value >>> 4, 16)).append(Character.forDigit(value & 0xf, 16));
		}
		return text.toString();
	}
}
