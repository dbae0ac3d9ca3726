package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.file.FormattedInput;
import nl.gallafen.train.model.DayTimestamp;

/**
 * A component for editing a {@link DayTimestamp}.
 */
public final class TimeInput extends FormattedInput
{
    /**
     * Creates a new time input field.
     *
     * @param key The name key.
     */
    public TimeInput(String key)
    {
        super(key, new TimeMaskField());
    }

    /**
     * Returns the timestamp in this field.
     *
     * @return The time.
     */
    public DayTimestamp getTime()
    {
        // The cast holds because the constructor always passes a TimeMaskField as the input.
        return (DayTimestamp) ((TimeMaskField) input).getCurrentValue();
    }

    /**
     * Sets the timestamp in this field.
     *
     * @param time The time.
     */
    public void setTime(DayTimestamp time)
    {
        ((TimeMaskField) input).updateValue(time);
        input.commit();
    }
}
