/*
 * Translates the status byte of a RESULT reply into a described outcome. Lookup uses a 16-slot
 * table, with unlisted slots filled by UNKNOWN. Only NONE counts as sent, and NONE and RECOVERED
 * are the two non-errors.
 */
package nl.gallafen.train.xpressnet;

public enum ResultCode {
    INTF_PC(0x01, "Error occured between interface and the PC"),
    INTF_CS(0x02, "Error occured between interface and the command station"),
    COMMUNICATIONS(0x03, "Unknown communication error"),
    NONE(0x04, "Command has been sent to command station"),
    NO_SLOT(0x05, "Command station no longer providing a timeslot"),
    OVERLFOW(0x06, "Buffer overflow"),
    RECOVERED(0x07, "Command station again providing a timeslot"),
    OFFLINE(0x08, "Currently it is not possible to send requests"),
    PARAMETER(0x09, "Error in request parameters"),
    MESSAGE(0x0A, "Error within message"),

    UNKNOWN(-1, "Unkown error");

    private static final ResultCode[] BY_CODE = new ResultCode[0x10];
    static {
        for (final ResultCode result : values()) {
            if (result.isKnown()) {
                BY_CODE[result.code] = result;
            }
        }
        for (int i = 0; i < BY_CODE.length; i++) {
            if (BY_CODE[i] == null) {
                BY_CODE[i] = UNKNOWN;
            }
        }
    }

    public static ResultCode fromCode(final int code) {
        // Codes 0 and 0x0B–0x0F fall on filled slots. Negative codes and codes of 16 or more are
        // caught by the bounds check, e.g. 0x20 gives UNKNOWN.
        return ((code >= 0) && (code < BY_CODE.length)) ? BY_CODE[code] : UNKNOWN;
    }

    private final int code;
    private final String description;

    ResultCode(final int code, final String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isKnown() {
        return this.code >= 0;
    }

    public boolean isSent() {
        return this == NONE;
    }

    /**
     * RECOVERED is neither an error nor sent, so checkResult logs it and returns false.
     */
    public boolean isError() {
        return (this != NONE) && (this != RECOVERED);
    }

    @Override
    public String toString() {
        // Prints the code in decimal, e.g. "(10) : Error within message" for MESSAGE and "(-1)"
        // for UNKNOWN.
        return "(" + this.code + ") : " + this.description;
    }
}
