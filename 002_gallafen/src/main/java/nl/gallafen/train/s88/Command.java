package nl.gallafen.train.s88;

/**
 * Commands of the S88 feedback device. A request, its reply and the events of the device carry
 * the command code in the byte after the header.
 */
public enum Command {
    LISTEN(0x01),
    INFO(0x0F),
    GET_FEEDBACKS(0x30),
    EVENT_FEEDBACKS(0x31),
    GET_CONFIG_S88(0x35),
    SEND_CHANNELS(0x3A),
    SEND_RAILCOM(0x3B),
    SEND_ADDRESSES(0x3C),
    GET_MODULES(0xA0),
    GET_MODULE_NAME(0xA3),
    GET_ADDRESSES(0xA7),
    GET_CURRRENTS(0xAA),
    /**
     * -1 never matches a received byte, so UNKNOWN only stands for codes not listed here.
     */
    UNKNOWN(-1);

    public static Command of(int code) {
        for (Command command : values()) {
            if (command.code == code) {
                return command;
            }
        }
        return UNKNOWN;
    }

    private final int code;

    private Command(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
