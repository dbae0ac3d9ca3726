package nl.gallafen.train.model.decoder;

import nl.gallafen.train.model.protocol.Protocol;

/**
 * An mfx decoder: 126 speed steps and up to 128 functions.
 */
public final class MfxProtocol implements DecoderSpec {

    public static final MfxProtocol INSTANCE = new MfxProtocol();

    /**
     * The same as {@link #INSTANCE}.
     */
    public static final MfxProtocol MFX = INSTANCE;

    private MfxProtocol() {
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.MFX;
    }

    @Override
    public int getSpeedSteps() {
        return 126;
    }

    @Override
    public int getSpeedStepsMode() {
        return 0;
    }

    @Override
    public int getFunctionCount() {
        return 128;
    }

    @Override
    public String toString() {
        return getProtocol().name();
    }
}
