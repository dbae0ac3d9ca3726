/*
 * Float spinner field built only through its create factories, which choose the spinner model by
 * formatter type: a number-enum formatter gives a UnitSpinner2, any other enum formatter a
 * UnitSpinner.
 */
package nl.gallafen.swing.input;

import nl.gallafen.util.SpeedUnit;

/**
 * Models a field containing a float value.
 */
public final class FloatField extends FloatField2
{
    public static FloatField create(String label, float min, float max, float step,
                                    float initial, SpeedUnit unit)
    {
        // Wraps the speed unit in a NumberEnumFormatter, so this ends in the same spinner as the
        // next factory.
        return new FloatField(label, min, max, step, initial,
            new nl.gallafen.swing.format.NumberEnumFormatter(unit));
    }

    public static FloatField create(String label, float min, float max, float step,
                                    float initial, nl.gallafen.swing.format.NumberEnumFormatter formatter)
    {
        // The formatter's target unit must be a SpeedUnit, since UnitSpinner2 casts it to build
        // the suffix when the spinner is made.
        return new FloatField(label, min, max, step, initial, formatter);
    }

    /**
     * Formats the spinner value with the given length unit and shows the unit after the value.
     */
    public static FloatField create(String label, float min, float max, float step,
                                    float initial, nl.gallafen.swing.format.EnumFormatter formatter)
    {
        return new FloatField(label, new UnitSpinner(initial, min, max, step, formatter), initial);
    }

    private FloatField(String label, nl.gallafen.swing.field.FloatSpinner spinner, float defaultValue)
    {
        super(label, spinner, defaultValue);
    }

    private FloatField(String label, float min, float max, float step, float defaultValue, nl.gallafen.swing.format.NumberEnumFormatter formatter)
    {
        super(label, new UnitSpinner2(defaultValue, min, max, step, formatter), defaultValue);
    }
}
