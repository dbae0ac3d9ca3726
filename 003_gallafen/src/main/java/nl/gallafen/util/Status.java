/*
 * Immutable status message with an optional timeout; only a timeout above zero counts as present.
 */
package nl.gallafen.util;

public final class Status {

    public static final Status EMPTY = new Status("", 0);

    public static Status of(String text) {
        // Zero-length text reuses the shared EMPTY instance; null text throws from length().
        return text.length() == 0 ? EMPTY : new Status(text, 0);
    }

    public static Status ofWithTimeout(String text, int timeout) {
        // Always creates a new instance, even for empty text or a non-positive timeout.
        return new Status(text, timeout);
    }

    private final String text;
    private final int timeout;

    private Status(String text, int timeout) {
        this.text = text;
        this.timeout = timeout;
    }

    public String getText() {
        return text;
    }

    public boolean hasTimeout() {
        return timeout > 0;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return "Status: " + text + ", timeout=" + timeout;
    }

}
