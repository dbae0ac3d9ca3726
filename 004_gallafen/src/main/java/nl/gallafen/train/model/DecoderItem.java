package nl.gallafen.train.model;

/**
 * An item driven through a decoder of its own.
 */
public interface DecoderItem {

	int getDecoderAddress();
}
