/*
 * Maps XpressNet header bytes to types through a 256-entry lookup table. The one-argument
 * constructor takes the data length from the low nibble of the code, e.g. 0xe3 needs 3 data bytes
 * and 0x80 needs none.
 */
package nl.gallafen.train.xpressnet;

public enum MessageType {

    OPERATIONS(0x21),

    STOP_ALL(0x80),

    HALT(0x92),

    SET_ACCESSORY(0x52),

    GET_LOCOMOTIVE(0xe3),
    GET_LOC_V2(0xa2),
    GET_LOC_V2_AVAILABLE(0x84),
    GET_LOC_V2_OTHER(0xa4),
    GET_LOC_V1(0xa1),
    GET_LOC_V1_AVAILABLE(0x83),
    GET_LOC_V1_OTHER(0xa3),

    SET_LOCOMOTIVE(0xe4),
    SET_LOC_V2(0xB4),
    SET_LOC_V1(0xB3),

    LOC_CREATE(0xec),
    LOC_DATABASE(0xed),

    RESULT(0x01),

    INTERFACE(0x02),

    STATUS(0x61),

    SYSTEM(0x62),

    SERVICE(0x63),

    STOPPED(0x81),

    GET_ACCESSORY(0x42),
    GET_ACCESSORY2(0x44),
    GET_ACCESSORY3(0x46),
    GET_ACCESSORY4(0x48),
    GET_ACCESSORY5(0x4A),
    GET_ACCESSORY6(0x4C),
    GET_ACCESSORY7(0x4E),

    RAM_SWAP(0x72),

    RAM_ANSWER(0x73),

    EXTRA(0xf0),

    EXTRA1(0xf1),
    EXTRA2(0xf2),
    EXTRA3(0xf3),
    EXTRA4(0xf4),
    EXTRA5(0xf5),
    EXTRA6(0xf6),
    EXTRA7(0xf7),
    EXTRA8(0xf8),
    EXTRA9(0xf9),
    EXTRA10(0xfa),
    EXTRA11(0xfb),
    EXTRA12(0xfc),
    EXTRA13(0xfd),
    EXTRA14(0xfe),

    EXTRA15(0xff),

    /**
     * Shares code 0xff with EXTRA15 but needs no data bytes. The static block fills the table in
     * declaration order, so this entry overwrites EXTRA15 and fromCode(0xff) returns ROCO_FW.
     */
    ROCO_FW(0xff, 0x00),

    /** Any unclassified command */
    UNKNOWN(-1, -1); //$NON-NLS-1$

    private static final int LOW_NIBBLE_MASK = 0xF;
    private static final MessageType[] BY_CODE = new MessageType[0x100];

    static {
        // All known types
        for (final MessageType type : values()) {
            if (type.isKnown()) {
                // UNKNOWN is skipped here because its code -1 is no valid index. It is used only
                // to fill the remaining slots below.
                BY_CODE[type.code] = type;
            }
        }
        // Unknown type for the rest
        for (int i = 0; i < BY_CODE.length; i++) {
            if (BY_CODE[i] == null) {
                BY_CODE[i] = UNKNOWN;
            }
        }
    }

    public static MessageType fromCode(final int code) {
        // Masking keeps any int inside the table, e.g. 0x1e3 and -29 both land on 0xe3. Unlisted
        // codes give UNKNOWN.
        return BY_CODE[code & 0xff];
    }

    private final int code;
    private final int length;

    MessageType(final int code) {
        this(code, code & LOW_NIBBLE_MASK);
    }

    MessageType(final int code, final int length) {
        this.code = code;
        this.length = length;
    }

    public boolean isKnown() {
        return this.code >= 0;
    }

    public int getCode() {
        return this.code;
    }

    public int getGroup() {
        // Upper nibble of the code, e.g. 0xe4 gives 0xe.
        return this.code >>> 4 & LOW_NIBBLE_MASK;
    }

    public int getDataLength() {
        return this.length;
    }
}
