package nl.gallafen.train.model.decoder;

import nl.gallafen.train.model.protocol.Protocol;

/**
 * The decoder of a locomotive as a command station drives it: the protocol it is addressed with
 * and the number of speed steps it takes.
 */
public interface DecoderSpec {

    /**
     * @return the protocol the decoder is driven with
     */
    Protocol getProtocol();

    /**
     * @return the number of speed steps of the decoder
     */
    int getSpeedSteps();

    /**
     * @return the speed steps mode flags of the decoder; 0 when the decoder is no DCC decoder
     */
    int getSpeedStepsMode();

    /**
     * @return the number of functions the decoder has
     */
    int getFunctionCount();

    /**
     * The number of functions a second (function) address adds; 0 for decoders without one.
     */
    default int getFunctionOffset() {
        return 0;
    }

    /**
     * @return the short name of the decoder: the name of its protocol
     */
    default String getName() {
        return getProtocol().name();
    }
}
