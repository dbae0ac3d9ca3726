package nl.gallafen.train.message2;

/**
 * The commands and events of the DTC turntable controller. The same code is used for a request,
 * its reply and the event the controller sends by itself.
 */
public enum DtcCommand implements CommandCode {
    /** Firmware version: major, minor, revision and, when given, the number of sensors. */
    VERSION(1),
    /** Turntable status: direction (0 stopped, 1 forward, 2 backwards, 3 emergency break) and position. */
    STATUS(2),
    /** Status event on a change, with the active feedback address as third value. */
    CHANGE(3),
    /** Switch the events of the controller on. */
    EVENTS_ON(4),
    /** Switch the events of the controller off. */
    EVENTS_OFF(5),
    /** Reset: the turntable runs again. */
    RESET(6),
    /** Stop: 1 for an emergency stop, 2 for a normal stop. */
    STOP(7),
    /** Turn: direction (1 forward, 2 backwards), position from 1, and 0. */
    TURN(8),
    /** Polarity: 1 inverted, 0 normal. */
    POLARITY(9),
    /** Relay: 1 and the feedback address to activate, 0 for off. */
    RELAY(10),
    /** Any code not known here. */
    UNKNOWN(0x7f);

    private final int code;

    DtcCommand(final int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * Find the command for a code.
     *
     * @param code the code of a message.
     *
     * @return the command, {@link #UNKNOWN} when none has this code.
     */
    public static DtcCommand fromCode(final int code) {
        for (final DtcCommand command : values()) {
            if (command.code == code) {
                return command;
            }
        }
        return UNKNOWN;
    }
}
