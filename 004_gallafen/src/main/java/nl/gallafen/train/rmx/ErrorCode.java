/*
 * Maps RMX numeric error codes 0–15 to constants with readable descriptions. A 16-slot table is
 * filled once at class load, so fromCode turns any int into a constant, returning UNKNOWN for gaps
 * and out-of-range values.
 */
package nl.gallafen.train.rmx;

public enum ErrorCode {
    NONE(0, ""), ILLEGAL(1, "Unknown command"), NO_CHANNEL(2, "No RMX channel"),
    NOT_AVAILABLE(3, "Loc number not in database"), INPUT(4, "Input error"),
    MODE(5, "Mode not 0x01"), RMX_OFF(6, "RMX request command station off"),
    DB_FULL(7, "Loc database full"), CONTROL(8, "Control channel in use"),
    CHEKCSUM(0xf, "Incorrect checksum"), UNKNOWN(-1, "Unkown error");

    /**
     * Indexed by code; codes 9–14 have no constant and end up as UNKNOWN, so fromCode(9) returns
     * UNKNOWN.
     */
    private static final ErrorCode[] BY_CODE = new ErrorCode[16];
    static {
        for (ErrorCode code : ErrorCode.values()) {
            // UNKNOWN's code -1 is not a valid index, so it is skipped here and only fills empty
            // slots below.
            if (code.isKnown()) {
                BY_CODE[code.code] = code;
            }
        }
        for (int i = 0; i < BY_CODE.length; i++) {
            if (BY_CODE[i] == null) {
                BY_CODE[i] = UNKNOWN;
            }
        }
    }

    public static ErrorCode fromCode (int i)
    {
        return i < 0 || i >= BY_CODE.length ? UNKNOWN : BY_CODE[i];
    }

    private final int code;
    private final String description;

    private ErrorCode (int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    public String getDescription ()
    {
        return description;
    }

    public boolean isKnown ()
    {
        return code >= 0;
    }

    public boolean isNone ()
    {
        return this == NONE;
    }

    public boolean isError ()
    {
        return this != NONE;
    }

    @Override
    public String toString ()
    {
        return "(" + code + ") : " + description;
    }
}
