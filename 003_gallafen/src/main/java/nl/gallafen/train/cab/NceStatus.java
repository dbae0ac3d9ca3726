/*
 * Lists the status values NCE replies can carry, each with its code byte and a readable message
 * that toString returns in place of the constant name.
 */
package nl.gallafen.train.cab;

public enum NceStatus {
    NOT_SUPPORTED(0x00, "Not supported"),
    WRONG_ADDRESS(0x01, "Address out of range"),
    WRONG_CAB(0x02, "Cab address out of range"),
    DATA_OUT_OF_RANGE(0x03, "Data out of range"),
    WRONG_BYTE_COUNT(0x04, "Byte count out of range"),
    OK(0x21, "Okay");

    private final int code;
    private final String message;

    private NceStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
    
    @Override
    public String toString() {
        return message;
    }
    
    /**
     * Both checks compare identity, so only the OK and NOT_SUPPORTED constants pass.
     */
    public boolean isOk() {
        return this == OK;
    }
    
    public boolean isNotSupported() {
        return this == NOT_SUPPORTED;
    }
}
