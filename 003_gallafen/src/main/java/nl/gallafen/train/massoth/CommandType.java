package nl.gallafen.train.massoth;

/**
 * Massoth command types. Known commands are reachable by byte value through
 * {@link #fromCode(int)}; when any of the lower five bits is set, the upper three
 * bits (the short-header length) are dropped.
 */
public enum CommandType {

    UNKNOWN(-1),
    SYSTEM(0x00),
    DRIVE(0x01),
    FUNCTION(0x02),
    VEHICLE_ANNOUNCE(0x04),
    VEHICLE_CONFIG(0x05),
    NMRA_COMMAND(0x08),
    ADDRESS_READ(0x09),
    TURNOUT_CONTROL(0x0A),
    FEEDBACK_DATA(0x0B),
    RESET_EMERGENCY_STOP(0x10),
    SET_EMERGENCY_STOP(0x11),
    NMRA_RESET(0x12),
    AUTOMATIC(0x13),
    PROG_REG(0x14),
    PROG_CV(0x15),
    READ_CV(0x16),
    INTERFACE_CONFIG(0x18),
    STORE_DATA(0x1D),
    XOR_ERROR(0x20),
    VEHICLE_RESPONSE(0x40),
    VEHICLE_LOGOUT(0x60),
    DECODER_RESPONSE(0x80);

    /**
     * The lookup by type command byte.
     */
    private static final CommandType[] BY_CODE;

    static {
        // The table has 256 entries, so any unsigned byte value can index it directly.
        BY_CODE = new CommandType[256];
        for (CommandType type : values()) {
            // UNKNOWN has code -1 and would fail as an index, so it is left out of the table.
            if (type.isKnown()) {
                BY_CODE[type.code] = type;
            }
        }
    }

    /**
     * Get the message type by command byte, using only the lower five bits when any of
     * them is set.
     *
     * @param code the command byte (0-255)
     * @return the message type (UNKNOWN if not exists)
     */
    public static CommandType fromCode(int code) {
        // Drop the length bits when a command bit is set.
        if ((code & 0x1F) != 0) {
            code = code & 0x1F;
        }

        // Codes outside 0-255, including negative values from a signed byte, map to UNKNOWN and
        // never to an out-of-range index.
        if (code < 0 || code >= BY_CODE.length) {
            return UNKNOWN;
        }

        CommandType type = BY_CODE[code];
        return type == null ? UNKNOWN : type;
    }

    private final int code;

    CommandType(int code) {
        this.code = code;
    }

    /**
     * Whether this is a known command.
     *
     * @return {@code true} is a known command
     */
    public boolean isKnown() {
        return this != UNKNOWN;
    }

    /**
     * Get the byte code of the commands.
     *
     * @return the command code
     */
    public int getCode() {
        return code;
    }

    /**
     * Get the in-line data length field (the 3 bits {@code 0xE0}).
     */
    public int getLengthBits() {
        // Only codes of 0x20 and above give a nonzero value here, such as 1 for XOR_ERROR.
        return (code >>> 5) & 7;
    }

    /**
     * Whether this type uses a long header (the lower five bits are 0).
     *
     * @return {@code true} if the command is long header
     */
    public boolean isLongHeader() {
        // SYSTEM and the types with codes from 0x20 upward use a long header, since their lower
        // five bits are 0.
        return (code & 0x1F) == 0;
    }

    /**
     * Whether this is a {@link #SYSTEM}.
     *
     * @return {@code true} is system
     */
    public boolean isSystem() {
        return this == SYSTEM;
    }

    /**
     * Whether this is a {@link #XOR_ERROR}.
     *
     * @return {@code true} if a XOR error
     */
    public boolean isXorError() {
        return this == XOR_ERROR;
    }

    /**
     * Whether this is a programming command.
     */
    public boolean isProgramming() {
        return this == PROG_REG || this == PROG_CV || this == READ_CV;
    }

}
