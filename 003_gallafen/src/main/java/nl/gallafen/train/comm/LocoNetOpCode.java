package nl.gallafen.train.comm;

/**
 * LocoNet opcodes.
 *
 * Bits 5 and 6 of the code give the message length (2, 4 or 6 bytes); codes from 0xE0 carry the length in the second
 * byte, so opcodes that share such a code are told apart by it.
 */
public enum LocoNetOpCode {

    BUSY(0x81),
    SW_REQ(0xB0),
    INPUT_REP(0xB2),
    LONG_ACK(0xB4),
    SW_ACK(0xBD),
    MULTI_SENSE(0xD0),
    MULTI_SENSE_L(0xE0, 0x09),
    PEER_XFER_OEM1(0xE5, 0x0F),
    IMM_PACKET(0xED, 0x0B, true),
    SPCL_OEM1(0xED, 0x0F),
    SPCL_OEM2(0xED, 0x1F),

    /** Any code not listed above. */
    UNKNOWN(0x00, 0);

    private final int code;

    private final int length;

    private final boolean dcc;

    private LocoNetOpCode(int code) {
        this(code, lengthOf(code), false);
    }

    private LocoNetOpCode(int code, int length) {
        this(code, length, false);
    }

    private LocoNetOpCode(int code, int length, boolean dcc) {
        this.code = code;
        this.length = length;
        this.dcc = dcc;
    }

    /**
     * Message length given by the code: 2, 4 or 6 bytes, or 0 when the second byte holds the length.
     */
    public static int lengthOf(int code) {
        switch ((code >>> 5) & 0x03) {
            case 0:
                return 2;
            case 1:
                return 4;
            case 2:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Finds the opcode of a message from its first byte and its seven-bit second byte. A variable-length code whose
     * length byte matches none of the opcodes gives UNKNOWN.
     */
    public static LocoNetOpCode fromBytes(int code, int second) {
        for (LocoNetOpCode opCode : values()) {
            if (opCode != UNKNOWN && opCode.code == code && (lengthOf(code) != 0 || opCode.length == second)) {
                return opCode;
            }
        }
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    /**
     * Whole message length, including opcode and checksum; 0 for UNKNOWN.
     */
    public int getLength() {
        return length;
    }

    /**
     * The opcode, and for variable-length codes the length byte.
     */
    public int getHeaderLength() {
        return lengthOf(code) == 0 ? 2 : 1;
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    /**
     * Whether a message with the given opcode answers a request with this opcode: the echo of the
     * request itself, or a long acknowledge.
     */
    public boolean matches(LocoNetOpCode response) {
        return response == this || response == LONG_ACK;
    }

    /**
     * Whether the message carries a DCC packet.
     */
    public boolean isDcc() {
        return dcc;
    }
}
