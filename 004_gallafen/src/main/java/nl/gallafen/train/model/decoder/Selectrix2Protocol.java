package nl.gallafen.train.model.decoder;

import nl.gallafen.train.model.protocol.Protocol;

/**
 * A Selectrix 2 decoder: 127 speed steps and 33 functions.
 */
public final class Selectrix2Protocol implements DecoderSpec {

    public static final Selectrix2Protocol INSTANCE = new Selectrix2Protocol();

    /**
     * The Selectrix 2 decoder; there is only one.
     */
    public static final Selectrix2Protocol DEFAULT = INSTANCE;

    /**
     * The Selectrix 2 decoder, by the name the RMX decoder types give it.
     */
    public static final Selectrix2Protocol SX2 = INSTANCE;

    /**
     * The Selectrix 2 decoder, as the decoder type list names it.
     */
    public static final Selectrix2Protocol SELECTRIX_2 = INSTANCE;

    private Selectrix2Protocol() {
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.SELECTRIX2;
    }

    @Override
    public int getSpeedSteps() {
        return 127;
    }

    @Override
    public int getSpeedStepsMode() {
        return 0;
    }

    @Override
    public int getFunctionCount() {
        return 33;
    }

    @Override
    public String toString() {
        return getProtocol().name();
    }
}
