package nl.gallafen.train.bytes;

import nl.gallafen.util.Codecs;

/**
 * Immutable byte array of a packet
 */
public abstract class ByteArray {

	private final byte[] bytes;

	/**
	 * Subclasses pass the packet bytes; the array is kept without copying.
	 *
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

	/**
	 * Create a human-readable descriptive string with hex values
	 *
	 * @param header           text in front of the bytes; empty for none
	 * @param separatorPartEnd index before which " | " is inserted instead of a space; 0 for none
	 * @return formatted bytes
	 */
	public final String toFormattedString(String header, int separatorPartEnd)
	{
		StringBuilder buf = new StringBuilder(header.length() + (bytes.length * 3) + 10);

		if (!header.isEmpty()) {
			buf.append(header)
					.append(' ');
		}

		buf.append('(')
				.append(bytes.length)
				.append(')')
				.append(" : ");

		for (int j = 0; j < bytes.length; j++) {
			if (separatorPartEnd > 0 && j == separatorPartEnd)
				buf.append(" | ");
			else if (j > 0)
				buf.append(' ');

			Codecs.appendHexByte(buf, bytes[j] & 0xFF);
		}
		return buf.toString();
	}
}
