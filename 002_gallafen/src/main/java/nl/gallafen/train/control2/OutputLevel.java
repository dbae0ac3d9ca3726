package nl.gallafen.train.control2;

/**
 * The output commands of OM32 and OC32 modules, by the code that goes in the type byte of a
 * {@link Command}. The mask commands set all outputs of a module at once from a bit mask of 8, 16
 * or 32 outputs; the blink masks do the same for blinking outputs.
 */
public enum OutputLevel {
    PULSE_LOW(0),
    PULSE_HIGH(1),
    LEVEL(2),
    BLINK(3),
    ASPECT(4),
    MASK_8(5),
    MASK_16(6),
    MASK_32(7),
    BLINK_MASK_8(8),
    BLINK_MASK_16(9),
    BLINK_MASK_32(10);

    /**
     * Bit 7 of the code marks a command for the outputs of a signal.
     */
    private static final int SIGNAL_FLAG = 0x80;

    private final int code;

    private OutputLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the code, with bit 7 set for the outputs of a signal
     */
    public int getCode(boolean signal) {
        return signal ? code | SIGNAL_FLAG : code;
    }

    /**
     * @return the mask command that covers the given number of outputs
     */
    public static OutputLevel forOutputs(int count) {
        if (count <= 8) {
            return MASK_8;
        }
        return count <= 16 ? MASK_16 : MASK_32;
    }

    /**
     * @return the blink mask command that covers the given number of outputs
     */
    public static OutputLevel blinkForOutputs(int count) {
        if (count <= 8) {
            return BLINK_MASK_8;
        }
        return count <= 16 ? BLINK_MASK_16 : BLINK_MASK_32;
    }
}
