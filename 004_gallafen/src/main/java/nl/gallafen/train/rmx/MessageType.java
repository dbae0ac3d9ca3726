/*
 * Maps the RMX message type byte to constants through a 256-slot table built once at class load.
 * fromCode returns UNKNOWN for codes that are unlisted or outside 0–255.
 */
package nl.gallafen.train.rmx;

public enum MessageType {
    ACK(0), NACK(1), CONTROL(3), STATUS(4),
    WRITE(5), READ(6),
    LOC_DATABASE(8),
    MULTIPLEX_CHANNEL(32),
    LOC_SPEED(36),
    LOC_FUNCTIONS(40),
    PROGRAM(192),
    UNKNOWN(-1);

    private static final MessageType[] BY_CODE = new MessageType[256];
    static {
        for (MessageType type : MessageType.values()) {
            // UNKNOWN's code -1 cannot index the table, so it is left out; empty slots become
            // UNKNOWN in fromCode.
            if (type.isKnown()) {
                BY_CODE[type.getCode()] = type;
            }
        }
    }

    public static MessageType fromCode (int code)
    {
        if (code >= 0 && code < BY_CODE.length) {
            MessageType type = BY_CODE[code];
            return type == null ? UNKNOWN : type;
        }
        return UNKNOWN;
    }

    private final int code;

    private MessageType (int code)
    {
        this.code = code;
    }

    public boolean isKnown ()
    {
        return this != UNKNOWN;
    }

    public int getCode ()
    {
        return code;
    }
}
