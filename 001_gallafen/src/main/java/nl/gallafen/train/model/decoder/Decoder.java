package nl.gallafen.train.model.decoder;

import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * The decoder of a vehicle or an accessory, as the drivers of the command stations see it: the
 * protocol it speaks, its kind and the limits of its addresses and functions.
 */
public interface Decoder {

    /**
     * @return the protocol the decoder is addressed with
     */
    ProtocolType getProtocol();

    /**
     * @return the protocol the decoder itself speaks: its protocol
     */
    default ProtocolType getDecoderProtocol() {
        return getProtocol();
    }

    /**
     * @return whether the decoder drives a vehicle, an accessory or an extended accessory
     */
    DecoderKind getKind();

    /**
     * @return the number of the decoder among those of its protocol
     */
    int getNumber();

    /**
     * @return whether the decoder is in use
     */
    boolean isActive();

    /**
     * @return whether the decoder offers the advanced speed steps of its protocol
     */
    boolean isAdvanced();

    /**
     * @return whether the decoder takes extended (long) addresses
     */
    boolean isExtended();

    /**
     * @return the speed step count the decoder's functions are coded with
     */
    int getFunctionCode();

    /**
     * @return the number of functions the decoder switches
     */
    int getFunctionLimit();

    /**
     * @return the highest address the decoder takes
     */
    int getMaxAddress();
}
