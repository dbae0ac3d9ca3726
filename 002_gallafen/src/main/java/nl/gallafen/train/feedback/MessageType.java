package nl.gallafen.train.feedback;

import nl.gallafen.train.rclink.RcMessage;

/**
 * The RC-Link requests and messages, with the opcode of each. A request for one detector carries
 * the detector number as well.
 */
public enum MessageType {
    /** Starts reporting the feedbacks. */
    INIT(RcMessage.CMD_FEEDBACK_QUERY),
    /** Puts the interface to sleep. */
    SLEEP(RcMessage.CMD_SHUTDOWN),
    /** Asks for the serial number and the versions. */
    INFO(RcMessage.SYSTEM_REQUEST),
    /** Asks a detector for the vehicle address it sees. */
    READ(RcMessage.ADDRESS_REQUEST),
    /** Asks a detector for its CV value. */
    PROGRAM(RcMessage.CV_REQUEST),
    /** Asks a detector for its diagnosis, and the reply to it. */
    DIAGNOSIS(RcMessage.DIAGNOSIS_RESPONSE),
    /** A detector reports a vehicle address. */
    ADDRESS(RcMessage.ADDRESS_MESSAGE),
    /** A detector reports its CV value. */
    CV(RcMessage.CV_MESSAGE),
    /** The interface reports its serial number and versions. */
    SYSTEM(RcMessage.SYSTEM_MESSAGE),
    /** The interface goes to standby. */
    STANDBY(RcMessage.STANDBY),
    /** Any other opcode. */
    UNKNOWN(-1);

    /** Detector numbers up to this one are sent in the opcode byte itself. */
    private static final int SHORT_DETECTOR_LIMIT = 24;

    private final int code;

    private MessageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the type of a received message, or UNKNOWN
     */
    public static MessageType of(RcMessage message) {
        int opcode = message.getOpcode();
        for (MessageType type : values()) {
            if (type.code == opcode) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * @return the request of this type
     */
    public RcMessage request() {
        return RcMessage.ofByte(code);
    }

    /**
     * @return the request of this type for one detector: low numbers are combined with the
     *         opcode into one byte, higher ones follow it as an operand
     */
    public RcMessage request(int detector) {
        return detector > SHORT_DETECTOR_LIMIT ? RcMessage.ofBytes(code, detector)
                : RcMessage.ofByte(code | detector);
    }
}
