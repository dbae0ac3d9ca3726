package nl.gallafen.train.control;

import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * Receives one address of a vehicle together with the decoder configuration of that vehicle.
 */
@FunctionalInterface
public interface ValueConsumer {

	void accept(DecoderConfig config, int address);
}
