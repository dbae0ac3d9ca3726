/*
 * FloatSpinner whose editor is a UnitSpinner2, so the value is shown with the formatter's unit
 * label.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.train.swing.format.FloatUnitFormatter;

public class ScaledFloatSpinner
extends FloatSpinner
{
    public ScaledFloatSpinner(String name, float min, float max, float value,
            float step, FloatUnitFormatter format) {

        super(name, new UnitSpinner2(step, min, max, value, format), step);
    }
}
