package nl.gallafen.train.model;

/**
 * An item driven through a decoder of its own.
 */
public interface DecoderItem {

	/**
	 * The address of the item's decoder.
	 */
	int getDecoderAddress();
}
