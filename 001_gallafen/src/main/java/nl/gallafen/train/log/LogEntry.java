package nl.gallafen.train.log;

import nl.gallafen.io.Direction;
import nl.gallafen.train.data.FixedBytes;

/**
 * One line of an interface log: a text, whether the message was sent or received, and the bytes
 * of the message.
 */
public final class LogEntry {

    private final String text;
    private final Direction type;
    private final FixedBytes value;

    public LogEntry(String text, Direction type, FixedBytes value) {
        this.text = text;
        this.type = type;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    /**
     * @return whether the message was sent or received
     */
    public Direction getType() {
        return type;
    }

    public FixedBytes getValue() {
        return value;
    }
}
