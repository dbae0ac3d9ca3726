/*
 * Maps one-byte LAN header codes to named constants, with UNKNOWN (code -1) standing for anything
 * not listed. At class load, a 256-entry table indexed by code is filled so that fromCode is a
 * single array lookup. fromMessage treats a message with offset 0 as XBUS without reading it, and
 * otherwise looks up the decoded value.
 */
package nl.gallafen.train.decoder;

public enum Opcode2 {

    GET_SERIAL(0x10),
    GET_HWINFO(0x1A),
    LOGOFF(0x30),
    XBUS(0x40),
    SET_BROADCAST_FLAGS(0x50),
    GET_BROADCAST_FLAGS(0x51),
    GET_LOCOMOTIVE_MODE(0x60),
    SET_LOCOMOTIVE_MODE(0x61),
    GET_TURNOUT_MODE(0x70),
    SET_TURNOUT_MODE(0x71),
    RMBUS_EVENT(0x80),
    RMBUS_DATA(0x81),
    RMBUS_PROG_MOD(0x82),
    SYSTEM_EVENT(0x84),
    SYSTEM_DATA(0x85),
    RAILCOM_EVENT(0x88),
    RAILCOM_DATA(0x89),
    LOCONET_RX(0xA0),
    LOCONET_TX(0xA1),
    LOCONET_LAN(0xA2),
    LOCONET_DISPATCH(0xA3),
    LOCONET_DETECTOR(0xA4),
    BOOSTER_GET_DESCRIPTION(0xB8),
    BOOSTER_SET_DESCRIPTION(0xB9),
    BOOSTER_SYSTEMSTATE_DATACHANGED(0xBA),
    BOOSTER_SYSTEMSTATE_GETDATA(0xBB),
    CAN_DETECTOR(0xC4),
    CAN_BOOSTER_GET_DESCRIPTION(0xC8),
    CAN_BOOSTER_SET_DESCRIPTION(0xC9),
    CAN_BOOSTERSTATE_DATACHANGED(0xCA),
    CAN_BOOSTERSTATE_SET_TRACKPOWER(0xCB),
    DECODER_GET_DESCRIPTION(0xD8),
    DECODER_SET_DESCRIPTION(0xD9),
    DECODER_SYSTEMSTATE_DATACHANGED(0xDA),
    DECODER_SYSTEMSTATE_GETDATA(0xDB),
    ZLINK_GET_HWINFO(0xE8),
    UNKNOWN(-1);

    public static Opcode2 fromCode(int code) {
        // Any code outside 0..255, such as -1 or 0x100, maps to UNKNOWN instead of indexing past
        // the table.
        return code >= 0 && code < BY_CODE.length ? BY_CODE[code] : UNKNOWN;
    }

    public static Opcode2 fromMessage(XpressNetMessage message) {
        // A message with no offset carries no separate header, so it is classified as X-Bus
        // directly.
        if (message.getOffset() == 0) {
            return XBUS;
        } else {
            return fromCode(message.decodeValue());
        }
    }

    private final int code;

    private static final Opcode2[] BY_CODE;

    static {
        BY_CODE = new Opcode2[0x100];
        for (Opcode2 op : values()) {
            // UNKNOWN is skipped because its code of -1 cannot index the table.
            if (op.hasCode()) {
                BY_CODE[op.code] = op;
            }
        }
        // Unlisted slots are filled with UNKNOWN so lookups never return null; for example 0x11
        // resolves to UNKNOWN.
        for (int i = 0; i < BY_CODE.length; i++) {
            if (BY_CODE[i] == null) {
                BY_CODE[i] = UNKNOWN;
            }
        }
    }

    private Opcode2(int value) {
        this.code = value;
    }

    public boolean hasCode() {
        return code >= 0;
    }

    public int getCode() {
        return code;
    }

    public boolean isXBus() {
        return this == XBUS;
    }
}
