package nl.gallafen.train.accessory;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteData;

/**
 * A message of a device protocol held as its raw bytes: a header of {@link #getHeaderSize()}
 * bytes, with fields read big-endian, followed by the payload.
 */
public abstract class AbstractMessage extends ByteData {

	protected AbstractMessage(byte[] data) {
		super(data);
	}

	/**
	 * @return number of header bytes before the payload
	 */
	public abstract int getHeaderSize();

	/**
	 * @return number of payload bytes after the header
	 */
	public int getPayloadLength() {
		return length() - getHeaderSize();
	}

	/**
	 * @return the name of the command of the message, for logging
	 */
	public abstract String getCommandName();

	/**
	 * @param i index within the whole message
	 * @return the byte at the index as unsigned value
	 */
	protected final int readUnsignedByteAt(int i) {
		return byteAt(i);
	}

	/**
	 * @param i index within the whole message
	 * @return the byte at the index as signed value
	 */
	protected final int readByteAt(int i) {
		return (byte) byteAt(i);
	}

	/**
	 * @param i index within the whole message
	 * @return the two bytes at the index, big-endian, as signed value
	 */
	protected final int readShortAt(int i) {
		return (short) readShortBE(i);
	}

	/**
	 * @param i index within the whole message
	 * @return the two bytes at the index, big-endian, as unsigned value
	 */
	protected final int readUnsignedShortAt(int i) {
		return readShortBE(i);
	}

	/**
	 * @param offset index within the whole message
	 * @param length number of bytes
	 * @param encoding the encoding of the text
	 * @return the text held by the bytes
	 */
	protected final String readTextAt(int offset, int length, Encoding encoding) {
		return decodeString(offset, length, encoding);
	}
}
