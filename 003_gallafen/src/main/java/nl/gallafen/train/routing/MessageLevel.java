package nl.gallafen.train.routing;

import nl.gallafen.util.Ordinal;

/**
 * Level indicates importance of the text.
 */
public enum MessageLevel implements Ordinal {
    /** Just plain information. */
    INFO(0),
    /** Message indicates waiting. */
    WAIT(1),
    /** Message is a warning. */
    WARNING(2);

    /** Cached level values. */
    private static final MessageLevel[] VALUES = values();

    /** Custom message code. */
    private final int code;

    /**
     * Creates a new marker code.
     *
     * @param ordinal
     *            value.
     */
    MessageLevel(final int ordinal) {
        // The codes equal the declaration positions 0, 1, 2, so fromCode can index the values
        // array directly.
        this.code = ordinal;
    }

    @Override
    public int getOrdinal() {
        return this.code;
    }

    /**
     * Checks if this level is informational.
     *
     * @return true when message is not important.
     */
    public boolean isInfo() {
        return this == INFO;
    }

    /**
     * Checks if this level is a warning.
     *
     * @return true when message is important.
     */
    public boolean isWarning() {
        return this == WARNING;
    }

    /**
     * Turns a code into the matching message level.
     *
     * @param code
     *            index of the level value.
     * @return requested level value, or INFO when the code is out of range.
     */
    public MessageLevel fromCode(final int code) {
        // Out-of-range codes, negative or 3 and up, fall back to INFO instead of throwing.
        return code >= 0 && code < VALUES.length ? VALUES[code] : INFO;
    }

    @Override
    public Ordinal withOrdinal(int ordinal) {
        return fromCode(ordinal);
    }
}
