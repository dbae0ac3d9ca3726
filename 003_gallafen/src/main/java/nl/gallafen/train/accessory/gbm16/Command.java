/*
 * Gives each device message type its 5-bit code and records whether the device acknowledges it. A
 * static table built once maps any received code back to a constant, with UNKNOWN for unused and
 * out-of-range codes.
 */
package nl.gallafen.train.accessory.gbm16;

public enum Command {

    DEBUG(0x00, false),
    IDENTIFY(0x01),
    REQ_UPDATE(0x02, false),
    UPDATE_FILE(0x03),
    UPDATE_BLOCK(0x04),
    UPDATE_DONE(0x05),
    SERIALIZE(0x06, false),
    CONF_SET(0x0C),
    CONF_GET(0x0D),
    VISUAL_IDY_SET(0x0E),
    VISUAL_IDY_GET(0x0F),
    FAST_STAT_GET(0x10),
    FAST_STAT_NFC(0x11),
    SLOW_STAT_GET(0x12),
    SLOW_STAT_NFC(0x13),
    OUTPUT_SET(0x14),
    UNKNOWN(-1);

    private static final int MASK = 0x1F;
    /**
     * Indexed by code. After the static block every one of the 32 slots is non-null, so fromCode
     * never returns null; 0x0A, for example, has no constant and maps to UNKNOWN.
     */
    private static final Command[] byCode = new Command[MASK + 1];

    static {
        for (final Command cmd : values()) {
            if (cmd.isKnown()) {
                byCode[cmd.code & MASK] = cmd;
            }
        }
        for (int i = 0; i < byCode.length; i++) {
            if (byCode[i] == null) {
                byCode[i] = Command.UNKNOWN;
            }
        }
    }

    public static Command fromCode(final int code) {
        return ((code >= 0) && (code <= MASK)) ? byCode[code & MASK] : UNKNOWN;
    }

    private final int code;
    /**
     * False for DEBUG, REQ_UPDATE and SERIALIZE. DeviceMessage.create marks these with bit 14, so
     * they are sent without waiting for a reply.
     */
    private final boolean acked;

    Command(final int code) {
        this(code, true);
    }

    Command(final int code, final boolean acked) {
        this.code = code;
        this.acked = acked;
    }

    public boolean isKnown() {
        return code >= 0;
    }

    public int getCode() {
        return code;
    }

    public boolean isAcked() {
        return acked;
    }
}
