/*
 * Defines the NCE command table: each constant pairs a command byte with its operand byte count,
 * its reply count and an optional timeout. NceCommandStation reads these to check the arguments
 * passed to send and to choose how it waits for the reply. A static 128-slot table maps a byte
 * back to its constant through fromCode, with UNKNOWN filling every slot no command claims.
 */
package nl.gallafen.train.cab;

public enum NceOpcode {
    // @formatter:off
    NOP             (0x80,  0,  1),
    LOC_ASSIGN      (0x81,  3,  1),
    CLOCK_READ      (0x82,  0,  2),
    CLOCK_STOP      (0x83,  0,  1),
    CLOCK_START     (0x84,  0,  1),
    CLOCK_SET       (0x85,  2,  1),
    CLOCK_AM_PM     (0x86,  1,  1),
    CLOCK_RATIO     (0x87,  1,  1),
    LOC_RELEASE     (0x88,  2,  1),
    MAIN_ENABLE     (0x89,  0,  1),
    AIU_READ        (0x8a,  1,  4),
    MAIN_DISABLE    (0x8b,  0,  1),
    DUMMY           (0x8c,  0,  3),
    LOC_CONFIG      (0x8d,  3,  1),
    BYTES_WRITE     (0x8e, 19,  1),
    BYTES_READ      (0x8f,  2, 16),
    AIU_STATUS      (0x9b,  1,  2),
    MACRO_EXEC      (0x9c,  1,  1),
    READ_BYTE       (0x9d,  2,  1),
    /**
     * Constants with a fourth value get a nonzero timeout. NceCommandStation then reads one result
     * with that timeout and awaits the remaining replyCount - 1 bytes, while the others await all
     * replyCount at once.
     */
    PROG_ENTER      (0x9e,  0,  1, 2000),
    PROG_EXIT       (0x9f,  0,  1, 4000),
    PROG_WRITE_PAGED(0xa0,  3,  1, 2000),
    PROG_READ_PAGED (0xa1,  2,  2, 8000),
    LOC_CONTROL     (0xa2,  4,  1),
    PROG_WRITE_REGISTER(0xa6, 2, 1,2000),
    PROG_READ_REGISTER (0xa7, 1, 2, 8000),
    PROG_WRITE_DIRECT(0xa8, 3,  1, 2000),
    PROG_READ_DIRECT (0xa9, 2, 2, 4000),
    VERSION         (0xaa,  0,  3),
    RESET_SOFT      (0xab,  0,  0),
    RESET_HARD      (0xac,  0,  0),
    ACCESSORY       (0xad,  4,  1),
    POM_LOC         (0xae,  5,  1),
    POM_ACCESSORY   (0xaf,  5,  1),
    USB_CAB_ADDR    (0xb1,  1,  1),
    ECHO            (0xb2,  1,  1),
    /**
     * Code -1 makes isDefined false, so the static block skips UNKNOWN and uses it only to fill
     * gaps.
     */
    UNKNOWN         (-1,    0,  0);
    // @formatter:on
    
    private static final NceOpcode[] BY_CODE = new NceOpcode[0x80];

    static {
        for (NceOpcode opcode : values()) {
            if (opcode.isDefined()) {
                // Masking with 0x7f keeps the low seven bits, e.g. VERSION at 0xaa lands in slot
                // 0x2a.
                BY_CODE[opcode.code & 0x7f] = opcode;
            }
        }
        for (int i = 0; i < BY_CODE.length; i++) {
            if (BY_CODE[i] == null) {
                BY_CODE[i] = UNKNOWN;
            }
        }
    }
    
    /**
     * The high bit is ignored, so 0x2a and 0xaa both give VERSION, while 0x90 hits an unclaimed
     * slot and gives UNKNOWN.
     */
    public static NceOpcode fromCode(int code) {
        return BY_CODE[code & 0x7f];
    }
    
    private final int code;
    private final int operandCount;
    private final int replyCount;
    private final int timeout;
    
    private NceOpcode(int code, int operandCount, int replyCount) {
        this(code, operandCount, replyCount, 0);
    }
    
    private NceOpcode(int code, int operandCount, int replyCount, int timeout) {
        this.code = code;
        this.operandCount = operandCount;
        this.replyCount = replyCount;
        this.timeout = timeout;
    }
    
    public boolean isDefined() {
        return code >= 0;
    }
    
    public int getCode() {
        return code;
    }
    
    public int getOperandCount() {
        return operandCount;
    }
    
    public int getReplyCount() {
        return replyCount;
    }
    
    public int getTimeout() {
        return timeout;
    }
}
