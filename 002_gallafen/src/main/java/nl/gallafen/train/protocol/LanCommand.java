package nl.gallafen.train.protocol;

/**
 * The mode of an MX10 message: a request, a command, an event, or the reply to one of the first
 * two. It takes the low two bits of the command byte of a frame.
 */
public enum LanCommand {
    REQ(0),
    CMD(1),
    EVT(2),
    ACK(3);

    private static final LanCommand[] ALL = values();

    private final int code;

    LanCommand(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isReply() {
        return this == ACK;
    }

    public boolean isResponse() {
        return isReply();
    }

    public boolean isEvent() {
        return this == EVT;
    }

    public static LanCommand of(int code) {
        return ALL[code & 0x03];
    }
}
