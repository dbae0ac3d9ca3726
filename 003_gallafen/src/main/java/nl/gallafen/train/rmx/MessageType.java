/*
 * Message types of the RMX protocol, each tied to the byte code that opens a message; fromCode
 * turns a received first byte back into its type.
 */
package nl.gallafen.train.rmx;

public enum MessageType {
    ACK(0x00),
    NACK(0x01),
    CONTROL(0x03),
    STATUS(0x04),
    WRITE(0x05),
    READ(0x06),
    DIRECT(0x07),
    LOC_DATABASE(0x08),
    MULTIPLEX_CHANNEL(0x20),
    LOC_SPEED(0x24),
    LOC_FUNCTIONS(0x28),
    LOC_NEW_FUNCTIONS(0x29),
    PROGRAM(0xC0),

    /**
     * 0xFFFFFFFF is -1 as an int, so isKnown keeps UNKNOWN out of the lookup table.
     */
    UNKNOWN(0xFFFFFFFF);

    private static final MessageType[] valuesByCode;

    static {
        valuesByCode = new MessageType[256];
        for (MessageType val : values()) {
            if (val.isKnown()) {
                valuesByCode[val.code] = val;
            }
        }
    }

    public static MessageType fromCode(final int code) {
        final MessageType result;

        // Codes outside 0..255, or codes with no type such as 2, give UNKNOWN.
        if (code >= 0 && code < valuesByCode.length && valuesByCode[code] != null) {
            result = valuesByCode[code];
        } else {
            result = UNKNOWN;
        }
        return result;
    }

    private final int code;

    MessageType(final int code) {
        this.code = code;
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    public boolean isAck() {
        return this == ACK;
    }
}
