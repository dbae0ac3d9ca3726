package nl.gallafen.train.s88;

/**
 * Kind of a message of the S88 feedback device, given by its first byte.
 */
public enum Header {
    REQUEST(0x20),
    ACK(0x21),
    EVENT(0x22),
    BUSY(0x23),
    NACK(0x2F);

    /**
     * Unknown codes are taken as NACK, so a garbled header reads as a refusal.
     */
    public static Header of(int code) {
        for (Header header : values()) {
            if (header.code == code) {
                return header;
            }
        }
        return NACK;
    }

    private final int code;

    private Header(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isReply() {
        return this == ACK || this == NACK;
    }

    /**
     * Only events carry the running counter in their third byte; the device counts them so that a
     * lost event shows as a gap.
     */
    public boolean isCounted() {
        return this == EVENT;
    }
}
