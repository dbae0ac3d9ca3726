package nl.gallafen.train.model.decoder;

import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * The decoder configuration of a vehicle: which protocol its decoder speaks.
 */
public interface DecoderConfig {

    /**
     * @return the protocol the decoder is addressed with
     */
    ProtocolType getProtocol();
}
