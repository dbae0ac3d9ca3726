package nl.gallafen.train.model.decoder;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.protocol.Protocol;

/**
 * The decoder of a locomotive whose protocol is left to the command station. It has the step and
 * function counts of the generic protocol (28 steps, 16 functions) and, not being a DCC decoder,
 * no speed steps mode.
 */
public final class DefaultProtocol implements DecoderSpec {

    private static final DefaultProtocol DEFAULT = new DefaultProtocol();

    /**
     * @return the shared default decoder
     */
    public static DefaultProtocol defaults() {
        return DEFAULT;
    }

    /**
     * @return the shared default decoder
     */
    public static DefaultProtocol getDefault() {
        return DEFAULT;
    }

    private DefaultProtocol() {
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.DEFAULT;
    }

    @Override
    public int getSpeedSteps() {
        return 28;
    }

    @Override
    public int getSpeedStepsMode() {
        return 0;
    }

    @Override
    public int getFunctionCount() {
        return 16;
    }

    @Override
    public String toString() {
        return Messages.get("decoder.default");
    }
}
