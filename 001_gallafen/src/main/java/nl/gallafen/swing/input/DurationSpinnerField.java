/*
 * Spinner field whose value is a duration in hours, formatted as an hour quantity, with
 * conversions to and from whole seconds.
 */
package nl.gallafen.swing.input;

import nl.gallafen.swing.format.QuantityFormatter;
import nl.gallafen.util.QuantityUnit;

/**
 * Field to display durations in hours.
 */
public final class DurationSpinnerField extends FloatField2
{
    public DurationSpinnerField(String label, float min, float max, float step, float value)
    {
        this(label, min, max, step, value, QuantityFormatter.forUnit(QuantityUnit.HOUR));
    }

    private DurationSpinnerField(String label, float min, float max, float step, float value, QuantityFormatter quantity)
    {
        super(label, new DurationSpinnerModel(value, min, max, step, quantity), value);
    }

    public int getSeconds()
    {
        // Hours times 3600, rounded: 1.5 hours gives 5400 seconds.
        return Math.round(getValue() * 3600f);
    }

    public void setSeconds(int seconds)
    {
        // Float division, so 90 seconds becomes 0.025 hours rather than 0.
        setValue(seconds / 3600f);
    }
}
