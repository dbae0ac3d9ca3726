package nl.gallafen.train.connection;

import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * How many slots, and which priority, a decoder gets on a LocoNet link.
 */
public interface SlotPolicy {

	int slotsFor(DecoderSpec spec);

	int priorityFor(DecoderSpec spec);
}
