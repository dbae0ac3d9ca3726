package nl.gallafen.train.control;

/**
 * A result value in which code 0 means success.
 */
public final class ResultCode2 {
    /**
     * A success response with a default message.
     */
    public static final ResultCode2 OK = new ResultCode2(0, "Ok");

    private final int code;
    private final String message;
    
    /**
     * Creates or retrieves a result instance.
     * 
     * @param code
     *            a zero value denotes success
     * 
     * @param message the message
     */
    public static ResultCode2 of(int code, String message) {
        // Every zero code maps to the shared OK instance, so the given message is dropped for
        // success.
        return (code == 0) ? OK : new ResultCode2(code, message);
    }

    private ResultCode2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns {@code true} if this represents an error result.
     * 
     * @return if {@code getCode() != 0}
     */
    public boolean isError() {
        return code != 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int hashCode() {
        // Hashes on the code only; equal results have equal codes, so this stays consistent with
        // equals.
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ResultCode2) {
            ResultCode2 that = (ResultCode2)obj;
            // A null message throws a NullPointerException here.
            return this.code == that.code 
                && this.message.equals(that.message);
        }
        return false;
    }

    @Override
    public String toString() {
        return "(" + code + ") : " + message;
    }
}
