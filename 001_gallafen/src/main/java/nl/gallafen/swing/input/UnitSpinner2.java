/*
 * Float spinner model whose spinner formats values with a number-enum formatter and shows the
 * speed unit's label after them.
 */
package nl.gallafen.swing.input;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.util.SpeedUnit;

class UnitSpinner2 extends nl.gallafen.swing.field.FloatSpinner
{
    final nl.gallafen.swing.format.NumberEnumFormatter unit;

    /**
     * The spinner is made on first use, after the formatter is stored.
     */
    UnitSpinner2(float value, float min, float max, float step, nl.gallafen.swing.format.NumberEnumFormatter unit)
    {
        super(value, min, max, step);
        this.unit = unit;
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel model)
    {
        // The formatter's target unit must be a SpeedUnit for this cast; the 3 columns grow by the
        // suffix length.
        return SpinnerFactory.createSpinner(model, unit, unit.getFormat(),
            " " + ((SpeedUnit)unit.getToUnit()).label(), 3);
    }
}
