/*
 * Kinds of train events, each with a stable numeric code for storage and a text looked up once
 * from the messages when the enum initialises, so key holds the resolved text rather than the
 * message name.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;
import nl.gallafen.util.Messages;

/**
 * Type of train event
 */
public enum EventType2 implements Coded
{
    /**
     * Codes 7 to 9 belong to no constant; JOIN and SPLIT start at 10.
     */
    NONE(0, ""),
    DIRECTION(1, "direction"),
    STOP(2, "speed.stop"),
    HALT(3, "speed.halt"),
    STEP(4, "decoder.step"),
    SPEED(5, "train.speed"),
    DISTANCE(6, "train.distance"),
    JOIN(10, "block.train.join"),
    SPLIT(11, "block.train.split");

    private static final CodeLookup LOOKUP = CodeLookup.of(values());

    private final int code;
    private final String key;

    private EventType2(final int code, final String keyName)
    {
        this.code = code;
        this.key = Messages.get(keyName);
    }

    @Override
    public int getCode()
    {
        return code;
    }

    public String getKey()
    {
        return key;
    }

    @Override
    public EventType2 byCode(final int code)
    {
        return (EventType2)LOOKUP.get(code, this);
    }

    public boolean isDistance()
    {
        // JOIN counts as a distance event as well as DISTANCE.
        return this == DISTANCE || this == JOIN;
    }

    public boolean isDirection()
    {
        return this == DIRECTION;
    }

    public boolean isSpeed()
    {
        return this == SPEED;
    }

    public boolean isSplit()
    {
        return this == SPLIT;
    }
}
