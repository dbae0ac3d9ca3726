package nl.gallafen.train.bytes;

/**
 * Immutable frame of bytes: a header of {@link #getHeaderSize()} bytes
 * followed by the data bytes
 */
public abstract class ByteFrame extends ByteData {

	/**
	 * Subclasses pass the frame bytes, header included; the array is kept without copying.
	 *
	 * @param data byte array
	 */
	protected ByteFrame(byte[] data)
	{
		super(data);
	}

	/**
	 * Number of header bytes before the data
	 *
	 * @return header size in bytes
	 */
	public abstract int getHeaderSize();

	/**
	 * Number of data bytes after the header
	 *
	 * @return data length in bytes
	 */
	public int getPayloadLength()
	{
		return length() - getHeaderSize();
	}

	/**
	 * Retrieve data byte
	 *
	 * @param i index within the data, after the header
	 * @return data byte at index as unsigned value
	 */
	public int getValueAt(int i)
	{
		return byteAt(getHeaderSize() + i);
	}

	/**
	 * Number of bytes, header included
	 *
	 * @return number of bytes
	 */
	public final int getLength()
	{
		return length();
	}

	/**
	 * Retrieve byte
	 *
	 * @param i index within the whole frame
	 * @return byte at index as unsigned value
	 */
	protected final int readUnsignedByte(int i)
	{
		return byteAt(i);
	}

	/**
	 * Retrieve a byte field of the frame; such fields are 2-byte words
	 * (a 14-bit address with flag bits above it) in big-endian order
	 *
	 * @param i index within the whole frame
	 * @return unsigned 16-bit value
	 */
	protected final int readByte(int i)
	{
		return readShortBE(i);
	}

	/**
	 * Convert bytes to unsigned short in little-endian order
	 *
	 * @param i index within the whole frame
	 * @return short (16-bit) unsigned value
	 */
	protected final int readShort(int i)
	{
		return readShortLE(i);
	}

	/**
	 * Convert bytes to signed integer in big-endian order
	 *
	 * @param i index within the whole frame
	 * @return integer (32-bit) signed value
	 */
	protected final int readInt(int i)
	{
		return readIntBE(i);
	}
}
