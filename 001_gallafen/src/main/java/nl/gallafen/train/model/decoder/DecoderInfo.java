package nl.gallafen.train.model.decoder;

import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * The configuration of the hardware decoder of an item, as a command station holds it: its name,
 * protocol, limits and buffer.
 */
public interface DecoderInfo {

    String getName();

    /**
     * @return the protocol the decoder is driven with
     */
    ProtocolType getMode();

    int getFlags();

    boolean isEnabled();

    /**
     * @return the highest speed step the decoder takes
     */
    int getMaxSpeed();

    int getVersion();

    int getPriority();

    int getOffset();

    int getBufferSize();

    /**
     * @return the mode the decoder works in when nothing else is asked of it
     */
    DecoderMode getNormalMode();
}
