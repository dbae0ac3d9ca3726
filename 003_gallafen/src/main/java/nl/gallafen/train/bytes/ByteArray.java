package nl.gallafen.train.bytes;

/**
 * Immutable byte array of a packet
 */
public abstract class ByteArray {

	private final byte[] bytes;

	/**
	 * Subclasses pass the packet bytes; the array is kept without copying.
	 *
	 * @param bytes the bytes
	 */
	protected ByteArray(byte[] bytes)
	{
		this.bytes = bytes;
	}

	/**
	 * Number of bytes
	 *
	 * @return number of bytes
	 */
	public final int size()
	{
		return bytes.length;
	}

	/**
	 * Retrieve byte
	 *
	 * @param index index
	 * @return byte at index as unsigned value
	 */
	public final int getByte(int index)
	{
		return bytes[index] & 0xFF;
	}

	/**
	 * Copy a range of the bytes
	 *
	 * @param from first byte to copy
	 * @param destination target array
	 * @param offset index in the target array
	 * @param length number of bytes to copy
	 */
	protected final void copyBytes(int from, byte[] destination, int offset, int length)
	{
		System.arraycopy(bytes, from, destination, offset, length);
	}
}
