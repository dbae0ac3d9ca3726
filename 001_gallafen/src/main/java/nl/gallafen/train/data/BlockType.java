package nl.gallafen.train.data;

/**
 * Builds a block of a certain type from a range of a byte array.
 */
public interface BlockType {
	/**
	 * Creates the block; the bytes of the range are its content.
	 *
	 * @param array        the bytes
	 * @param start        first index of the block
	 * @param endExclusive the first index after the block
	 * @return the new block
	 */
	FixedBytes create(byte[] array, int start, int endExclusive);
}
