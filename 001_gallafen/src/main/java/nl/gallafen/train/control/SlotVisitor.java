package nl.gallafen.train.control;

import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * Visitor receiving the decoder and slot indices of items on the layout.
 */
public interface SlotVisitor
{
	/**
	 * Visit a slot with a specific decoder info.
	 *
	 * @param decoder the decoder for the slot
	 * @param slotIndex the index of the slot to visit
	 */
	void accept(DecoderConfig decoder, int slotIndex);
}
