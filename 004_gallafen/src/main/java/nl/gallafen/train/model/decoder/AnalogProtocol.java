package nl.gallafen.train.model.decoder;

import nl.gallafen.train.model.protocol.Protocol;

/**
 * The decoder of an analog locomotive: no address, 63 speed steps and one function.
 */
public final class AnalogProtocol implements DecoderSpec {

    public static final AnalogProtocol INSTANCE = new AnalogProtocol();

    /**
     * The analog decoder, as the decoder type list names it.
     */
    public static final AnalogProtocol ANALOG = INSTANCE;

    private AnalogProtocol() {
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.ANALOG;
    }

    @Override
    public int getSpeedSteps() {
        return 63;
    }

    @Override
    public int getSpeedStepsMode() {
        return 0;
    }

    @Override
    public int getFunctionCount() {
        return 1;
    }

    @Override
    public String toString() {
        return getProtocol().name();
    }
}
