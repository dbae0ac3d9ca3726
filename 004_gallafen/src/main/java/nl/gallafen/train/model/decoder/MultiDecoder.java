package nl.gallafen.train.model.decoder;

import nl.gallafen.train.model.protocol.Protocol;

/**
 * A decoder that understands more than one protocol, read from the layout file's steps attribute.
 * It is driven with the steps and functions of a DCC decoder of the same steps, and like every
 * decoder that is no DCC decoder it has no speed steps mode.
 */
public final class MultiDecoder implements DecoderSpec {

    /**
     * The multi protocol decoder a command station names without steps, driven as the DCC
     * decoder of 126 steps.
     */
    public static final MultiDecoder MULTI = new MultiDecoder(126);

    /**
     * @param steps the number of speed steps
     */
    public static MultiDecoder of(int steps) {
        return new MultiDecoder(steps);
    }

    private final int steps;

    private MultiDecoder(int steps) {
        this.steps = steps;
    }

    /**
     * @return the number of speed steps, as the layout file writes it
     */
    public int getSteps() {
        return steps;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.MULTI;
    }

    @Override
    public int getSpeedSteps() {
        return steps;
    }

    @Override
    public int getSpeedStepsMode() {
        return 0;
    }

    @Override
    public int getFunctionCount() {
        return DccDecoder.of(steps).getFunctionCount();
    }

    @Override
    public String toString() {
        return getProtocol().name() + " " + steps;
    }
}
