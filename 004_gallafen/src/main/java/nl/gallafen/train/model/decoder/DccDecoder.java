package nl.gallafen.train.model.decoder;

import nl.gallafen.train.model.protocol.Protocol;

/**
 * A DCC decoder, read from the layout file's steps attribute. A decoder of 14 or 27 steps has 13
 * functions, one of 28 steps 29 and one of 126 steps 128, as the DCC protocol definitions have
 * them. The speed steps mode of a DCC decoder is its number of steps.
 */
public final class DccDecoder implements DecoderSpec {

    public static final DccDecoder DCC_14 = new DccDecoder(14);

    public static final DccDecoder DCC_28 = new DccDecoder(28);

    public static final DccDecoder DCC_126 = new DccDecoder(126);

    /**
     * The decoder of few speed steps (14).
     */
    public static final DccDecoder SHORT = DCC_14;

    /**
     * The decoder of the standard speed steps (28).
     */
    public static final DccDecoder STANDARD = DCC_28;

    /**
     * The decoder of the extended speed steps (126).
     */
    public static final DccDecoder EXTENDED = DCC_126;

    /**
     * The decoder of 14 speed steps, as the command station names it.
     */
    public static final DccDecoder STEPS_14 = DCC_14;

    /**
     * The decoder of 27 speed steps.
     */
    public static final DccDecoder STEPS_27 = new DccDecoder(27);

    /**
     * The decoder of 28 speed steps, as the command station names it.
     */
    public static final DccDecoder STEPS_28 = DCC_28;

    /**
     * The decoder of the 128 step mode, which has 126 speed steps.
     */
    public static final DccDecoder STEPS_128 = DCC_126;

    /**
     * The decoder of 27 speed steps, as the decoder type list names it.
     */
    public static final DccDecoder DCC_27 = STEPS_27;

    /**
     * The decoder of the 128 step mode, as the decoder type list names it.
     */
    public static final DccDecoder DCC_128 = STEPS_128;

    /**
     * @param steps the number of speed steps
     * @return the decoder; the shared one for 14, 28 and 126 steps
     */
    public static DccDecoder of(int steps) {
        switch (steps) {
            case 14:
                return DCC_14;
            case 27:
                return STEPS_27;
            case 28:
                return DCC_28;
            case 126:
                return DCC_126;
            default:
                return new DccDecoder(steps);
        }
    }

    private final int steps;

    private DccDecoder(int steps) {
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
        return Protocol.DCC;
    }

    @Override
    public int getSpeedSteps() {
        return steps;
    }

    @Override
    public int getSpeedStepsMode() {
        return steps;
    }

    @Override
    public int getFunctionCount() {
        if (steps <= 27) {
            return 13;
        }
        return steps < 126 ? 29 : 128;
    }

    @Override
    public String toString() {
        return getProtocol().name() + " " + steps;
    }
}
