package nl.gallafen.train.routing;

import nl.gallafen.train.model.Marker;
import nl.gallafen.util.Messages;

/**
 * Status message with a level.
 */
public final class StatusMessage implements Marker {
    /** Message prefix. */
    public static final String ARROW_PREFIX = "\u2192 ";

    /** Empty string value. */
    public static StatusMessage EMPTY = new StatusMessage(MessageLevel.INFO, "");

    /** Message level. */
    private final MessageLevel level;

    /** Rendered marker text. */
    private final String text;

    /**
     * Translates the specified key and builds a new info message using {@link #newWithLevel(MessageLevel, String)}.
     *
     * @param key
     *            message key.
     * @return a new status message instance.
     */
    public static StatusMessage ofInfo(final String key) {
        // An empty key short-circuits to the shared EMPTY message without a lookup.
        return key.length() == 0 ? EMPTY : newWithLevel(MessageLevel.INFO, Messages.getMessage(key));
    }

    /**
     * Translates the specified key and builds a new message using the specified level using {@link #newWithLevel(MessageLevel, String)}.
     *
     * @param level
     *            message level.
     * @param key
     *            message key.
     * @return a new status message instance.
     */
    public static StatusMessage ofLevel(final MessageLevel level, final String key) {
        return key.length() == 0 ? EMPTY : newWithLevel(level, Messages.getMessage(key));
    }

    /**
     * Translates the specified key and formats the resulting message with the specified arguments using {@link Messages#getFormatted(String,
     * Object...)}.
     *
     * @param level
     *            message level.
     * @param key
     *            message key.
     * @param args
     *            arguments used to format messages.
     * @return a new status message instance.
     */
    public static StatusMessage ofLevelFormatted(final MessageLevel level, final String key, final Object... args) {
        return key.length() == 0 ? EMPTY : newWithLevel(level, Messages.getFormatted(key, args));
    }

    /**
     * Creates a new status info message.
     *
     * @param text
     *            message to render.
     * @return a new status message instance.
     */
    public static StatusMessage newInfo(final String text) {
        return text.length() == 0 ? EMPTY : new StatusMessage(MessageLevel.INFO, text);
    }

    /**
     * Creates a new status message with specified level, text.
     *
     * @param level
     *            message level.
     * @param text
     *            message to render.
     * @return a new status message instance.
     */
    public static StatusMessage newWithLevel(final MessageLevel level, final String text) {
        // All factories funnel empty text to EMPTY, so empty messages compare equal to it as long
        // as it holds empty text.
        return text.length() == 0 ? EMPTY : new StatusMessage(level, text);
    }

    /**
     * Creates a new status message with specified level, text.
     *
     * @param level
     *            message level.
     * @param text
     *            message to render.
     */
    private StatusMessage(final MessageLevel level, final String text) {
        this.level = level;
        this.text = text;
    }

    public MessageLevel getLevel() {
        return this.level;
    }

    public String getText() {
        return this.text;
    }

    public boolean isEmpty() {
        // Emptiness depends only on the text; the level is ignored.
        return this.text.isEmpty();
    }

    @Override
    public int hashCode() {
        return 31 * level.hashCode() + text.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        final boolean that;
        if (this == o) {
            that = true;
        } else if (o == null || getClass() != o.getClass()) {
            that = false;
        } else {
            that = sameAs((StatusMessage) o);
        }
        return that;
    }

    public boolean sameAs(final StatusMessage msg) {
        // Both level and text must match, consistent with hashCode.
        return level == msg.level && text.equals(msg.text);
    }

    @Override
    public String toString() {
        return text;
    }
}
