/*
 * Lists command codes, with a reverse lookup from an integer code to its constant.
 */
package nl.gallafen.train.control.xpressnet;

public enum XpressNetCommand {
    UNKNOWN (-1),
    RESET (0x00),
    NACK (0x01),
    TRACK(0x02),
    LOC (0x03),
    FUNCTIONS (0x04),
    AZ_BZ (0x05),
    SHUTTLE (0x06),
    ACCESSORY (0x07),
    LOC_QUERY (0x08),
    ACCESORY_QUERY (0x09),
    ADDRESS_CONTROL (0x0A),
    READ_COMMAND_STATION (0x0B),
    COMMAND_CV (0x0C),
    EQUIPMENT_QUERY (0x0D),
    SERIAL_INFO (0x11),
    DISPLAY (0x12),
    DECODER_CV (0x13),
    ACCESSORY_MEMORY (0xfe),
    LOCO_MEMORY (0xff);


    /**
     * Indexed directly by code. The static block fills it with every constant except UNKNOWN,
     * whose -1 cannot be an index, and unused slots stay null.
     */
    private static final XpressNetCommand[] BY_CODE = new XpressNetCommand [256];

    static {
        for (XpressNetCommand v : values()) {
            if (v.isKnown()) {
                BY_CODE[v.code] = v;
            }
        }
    }

    /**
     * Codes outside 0 to 255, and codes with no constant such as 0x0E, return UNKNOWN rather than
     * null or an exception.
     */
    public static XpressNetCommand fromCode(int code) {
        XpressNetCommand v = UNKNOWN;
        if (code >= 0 && code < BY_CODE.length) {
            XpressNetCommand e = BY_CODE[code];
            if (e != null) {
                v = e;
            }
        }
        return v;
    }

    private final int   code;

    private XpressNetCommand(int v) {
        code = v;
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    public int getCode() {
        return code;
    }
}
