package nl.gallafen.train.model.decoder;

import nl.gallafen.train.model.protocol.Protocol;

/**
 * An FMZ decoder: 15 speed steps and 5 functions.
 */
public final class FmzProtocol implements DecoderSpec {

    public static final FmzProtocol INSTANCE = new FmzProtocol();

    /**
     * The FMZ decoder, as the decoder type list names it.
     */
    public static final FmzProtocol FMZ = INSTANCE;

    private FmzProtocol() {
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.FMZ;
    }

    @Override
    public int getSpeedSteps() {
        return 15;
    }

    @Override
    public int getSpeedStepsMode() {
        return 0;
    }

    @Override
    public int getFunctionCount() {
        return 5;
    }

    @Override
    public String toString() {
        return getProtocol().name();
    }
}
