/*
 * Maps a severity text to a level by its first character: 0 is INFO, 1 is WARNING, 2 is ERROR, and
 * anything else is UNKNOWN.
 */
package nl.gallafen.train.protocol;

/** Message severity. */
public enum Severity {
    UNKNOWN(-1),
    INFO(0),
    WARNING(1),
    ERROR(2);
    
    public static Severity parse(final String text) {
        // Null or empty text gives UNKNOWN. Only the first character is read, so "2x" gives ERROR.
        if (text == null || text.length() == 0) {
            return UNKNOWN;
        }
        switch (text.charAt(0)) {
            case '0': return INFO;
            case '1': return WARNING;
            case '2': return ERROR;
            default:  return UNKNOWN;
        }
    }

    public int getCode()     { return code; }
    public String getName()  { return name(); }
    
    private Severity(final int code) {
        this.code = code;
    }
    
    private final int code;
}
