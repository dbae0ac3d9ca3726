/*
 * Error codes read from NACK replies, each with a readable description; fromCode maps a number to
 * its constant.
 */
package nl.gallafen.train.rmx;

public enum RmxErrorCode {
    NONE(0, ""),
    ILLEGAL(1, "Unknown command"),
    NO_CHANNEL(2, "No RMX channel"),
    NOT_AVAILABLE(3, "Loc number not in database"),
    INPUT(4, "Input error"),
    MODE(5, "Mode not 0x01"),
    RMX_OFF(6, "RMX request command station off"),
    DB_FULL(7, "Loc database full"),
    CONTROL(8, "Control channel in use"),
    DIRECT(9, "Message not accepted"),

    CHEKCSUM(15, "Incorrect checksum"),

    UNKNOWN(-1, "Unknown error");

    private static final RmxErrorCode[] byCode;

    static {
        // The table covers 0..15. Numbers without a constant, 10 to 14, are filled with UNKNOWN
        // after the loop, so a lookup never returns null.
        byCode = new RmxErrorCode[16];
        for (RmxErrorCode val : values()) {
            if (val.isKnown()) {
                byCode[val.code] = val;
            }
        }
        for (int index = 0; index < byCode.length; ++index) {
            if (byCode[index] == null) {
                byCode[index] = UNKNOWN;
            }
        }
    }

    /**
     * Negative numbers, and 16 or above, also give UNKNOWN.
     */
    public static RmxErrorCode fromCode(final int code) {
        return code < 0 || code >= byCode.length ? UNKNOWN
                : byCode[code];
    }

    private final int code;
    private final String description;

    RmxErrorCode(final int code, final String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * False only for UNKNOWN, whose code of -1 keeps it out of the table.
     */
    public boolean isKnown() {
        return code >= 0;
    }

    public boolean isNone() {
        return this == NONE;
    }

    /**
     * UNKNOWN also counts as an error; only NONE does not.
     */
    public boolean isError() {
        return this != NONE;
    }

    @Override
    public String toString() {
        // Gives for example "(8) : Control channel in use".
        final StringBuilder builder = new StringBuilder();
        builder.append('(').append(code).append(')');
        builder.append(" : ").append(description);
        return builder.toString();
    }
}
