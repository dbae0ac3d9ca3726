package nl.gallafen.train.bytes;

/**
 * Create a block given block boundaries
 */
public interface BlockFactory {
	/**
	 * endExclusive marks the first index after the block.
	 */
	ByteData create(byte[] array, int start, int endExclusive);
}
