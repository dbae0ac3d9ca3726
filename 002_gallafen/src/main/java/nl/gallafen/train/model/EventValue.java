/*
 * Immutable pair of an event type and an optional float reading, where NaN marks an event without
 * a reading; isActive tests exactly that. Equality compares the type by identity and the reading
 * through EqualityHelper.floatEquals, and hashCode mixes both.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.HashUtil;

public final class EventValue
    implements ValueReader
{
    public static EventValue of(final EventType2 type)
    {
        // An event that has only a type, such as a direction change, gets NaN and so reports
        // isActive as false.
        return of(type, Float.NaN);
    }

    public static EventValue of(final EventType2 type, final float value)
    {
        return new EventValue(type, value);
    }


    private final EventType2 type;
    private final float value;


    private EventValue(final EventType2 type, final float value)
    {
        this.type = type;
        this.value = value;
    }

    public EventType2 getType()
    {
        return type;
    }

    @Override
    public boolean isActive()
    {
        return !Float.isNaN(value);
    }

    @Override
    public float getReading()
    {
        return value;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + type.hashCode();
        result = prime * result + HashUtil.hash(value);
        return result;
    }

    public boolean sameAs(final EventValue other)
    {
        return this.type == other.type && EqualityHelper.floatEquals(this.value, other.value);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Requires the exact class before it delegates to sameAs.
        return (this == obj) || (obj != null && this.getClass() == obj.getClass() && this.sameAs((EventValue)obj));
    }

    @Override
    public String toString()
    {
        return type.name() + " -> " + value;
    }

}
