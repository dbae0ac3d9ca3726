package nl.gallafen.train.model.decoder;

import nl.gallafen.train.model.protocol.Protocol;

/**
 * A Selectrix decoder: 31 speed steps and 2 functions, with or without a SUSI interface and
 * dynamic addressing, as the layout file's susi and dynamic flags say.
 */
public final class SelectrixDecoder implements DecoderSpec {

    private static final SelectrixDecoder[] DECODERS = {
        new SelectrixDecoder(false, false), new SelectrixDecoder(false, true),
        new SelectrixDecoder(true, false), new SelectrixDecoder(true, true)
    };

    /**
     * The plain decoder on one channel.
     */
    public static final SelectrixDecoder SX = of(false, false);

    /**
     * The extended decoder (with SUSI interface) on one channel.
     */
    public static final SelectrixDecoder SX_EXT = of(true, false);

    /**
     * The plain decoder on two channels (dynamic addressing).
     */
    public static final SelectrixDecoder SX_DUAL = of(false, true);

    /**
     * The extended decoder (with SUSI interface) on two channels (dynamic addressing).
     */
    public static final SelectrixDecoder SX_DUAL_EXT = of(true, true);

    /**
     * The plain decoder on one channel, as the decoder type list names it.
     */
    public static final SelectrixDecoder SX1 = SX;

    /**
     * The extended decoder on one channel, as the decoder type list names it.
     */
    public static final SelectrixDecoder SX1_EXTENDED = SX_EXT;

    /**
     * The plain decoder on two channels, as the decoder type list names it.
     */
    public static final SelectrixDecoder SX2 = SX_DUAL;

    /**
     * The extended decoder on two channels, as the decoder type list names it.
     */
    public static final SelectrixDecoder SX2_EXTENDED = SX_DUAL_EXT;

    /**
     * @return the shared decoder for the given flags
     */
    public static SelectrixDecoder of(boolean susi, boolean dynamic) {
        return DECODERS[(susi ? 2 : 0) + (dynamic ? 1 : 0)];
    }

    private final boolean susi;
    private final boolean dynamic;

    private SelectrixDecoder(boolean susi, boolean dynamic) {
        this.susi = susi;
        this.dynamic = dynamic;
    }

    public boolean isSusi() {
        return susi;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    /**
     * @return whether the decoder is an extended one: the one with a SUSI interface
     */
    public boolean isExtended() {
        return susi;
    }

    /**
     * @return whether the decoder takes two channels: the one with dynamic addressing
     */
    public boolean isDualChannel() {
        return dynamic;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.SELECTRIX;
    }

    @Override
    public int getSpeedSteps() {
        return 31;
    }

    @Override
    public int getSpeedStepsMode() {
        return 0;
    }

    @Override
    public int getFunctionCount() {
        return 2;
    }

    @Override
    public String toString() {
        return getProtocol().name() + (susi ? " SUSI" : "") + (dynamic ? " DYNAMIC" : "");
    }
}
