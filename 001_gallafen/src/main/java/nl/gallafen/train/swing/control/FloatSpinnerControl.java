/*
 * Float input with a spinner whose model enforces a minimum, a maximum and a step. The name-only
 * form spans -1 to +1 in steps of 0.01 and starts at 0.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.format.FloatFormat;
import nl.gallafen.swing.input.FloatField2;

/**
 * Field with a spinner showing a float value.
 */
public final class FloatSpinnerControl extends FloatField2
{
    public FloatSpinnerControl(final String nameText)
    {
        this(nameText, -1f, +1f, 0.01f, 0f, new FloatFormat());
    }

    public FloatSpinnerControl(final String nameText, final float min, 
        final float max, final float step, final float defaultValue, final FloatFormat spinnerInfo)
    {
        // The default value both seeds the spinner model and is passed to the base class
        // separately.
        super(nameText, new FloatSpinnerModel(defaultValue, min, max, step, spinnerInfo), defaultValue);
    }
}
