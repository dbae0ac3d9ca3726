/*
 * Callback interface that receives ByteData blocks for handling.
 */
package nl.gallafen.train.bytes;

/**
 * Handles blocks
 *
 */
public interface BlockProcessor {

	/**
	 * Takes one block per call.
	 */
	void process(ByteData block);
}
