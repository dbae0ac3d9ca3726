/*
 * Delay entry that also carries an event value; the value takes part in hashing and in
 * isSameValue, and getBinding hands it out. The value must not be null, because hashCode calls it
 * directly.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

public abstract class EventBase extends ReferencedDelay
{
    private final EventValue value;

    protected EventBase(final ResourceItem reference, final EventValue value, int step)
    {
        super(reference, step);
        this.value = value;
    }

    public final EventValue getValue()
    {
        return value;
    }

    @Override
    public int hashCode()
    {
        return 31 * super.hashCode() + value.hashCode();
    }

    protected boolean isSameValue(final EventBase info)
    {
        return sameAs(info) && value.sameAs(info.value);
    }

    @Override
    public Marker getBinding()
    {
        return getValue();
    }

}
