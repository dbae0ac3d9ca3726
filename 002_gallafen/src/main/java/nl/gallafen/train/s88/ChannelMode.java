package nl.gallafen.train.s88;

/**
 * Clock speed of one S88 bus of the device.
 */
public enum ChannelMode {
    FAST(0),
    DEFAULT(1),
    SLOW(2);

    /**
     * Unknown codes give DEFAULT.
     */
    public static ChannelMode of(int code) {
        for (ChannelMode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return DEFAULT;
    }

    private final int code;

    private ChannelMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
