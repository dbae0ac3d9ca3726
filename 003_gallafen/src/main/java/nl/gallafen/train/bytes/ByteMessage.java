package nl.gallafen.train.bytes;

/**
 * Immutable message of a station protocol: a header of fixed size
 * followed by the message values
 */
public abstract class ByteMessage extends ByteData {

	/**
	 * Internal constructor
	 *
	 * @param data byte array, header included
	 */
	protected ByteMessage(byte[] data)
	{
		super(data);
	}

	/**
	 * Number of header bytes in front of the values
	 *
	 * @return header size in bytes
	 */
	public abstract int getHeaderSize();

	/**
	 * Number of values after the header
	 *
	 * @return number of bytes after the header
	 */
	public int getPayloadLength()
	{
		return length() - getHeaderSize();
	}

	/**
	 * Retrieve value
	 *
	 * @param pos index counted from the end of the header
	 * @return byte at that index as unsigned value
	 */
	public int getValueAt(int pos)
	{
		return byteAt(getHeaderSize() + pos);
	}
}
