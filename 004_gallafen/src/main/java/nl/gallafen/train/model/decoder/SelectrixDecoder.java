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
        return getProtocol().name();
    }
}
