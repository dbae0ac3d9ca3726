/*
 * Labeled field for a delay period that wraps a masked time entry field and exposes its value as a
 * TimeValue.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.LabeledField;
import nl.gallafen.train.model.TimeValue;

/**
 * Control to enter a delay period.
 */
public final class DelayControl extends LabeledField
{
    public DelayControl(final String name)
    {
        super(name, new TimeEntryFormat());
    }

    public TimeValue getDelay()
    {
        // The base class field is the TimeEntryFormat created in the constructor, so both casts
        // hold.
        return (TimeValue) ((TimeEntryFormat) field).getValue();
    }

    public void setDelay(final TimeValue value)
    {
        ((TimeEntryFormat) field).setValue(value);
    }
}
