package nl.gallafen.train.accessory;

/**
 * A fixed sequence of bytes that can be read by index
 */
public interface ByteSource {
	/**
	 * @return number of bytes
	 */
	public int length();

	/**
	 * Retrieves a byte
	 * @param i index, from 0 to length() - 1
	 * @return the byte at the index as unsigned value
	 */
	public int byteAt(int i);
}
