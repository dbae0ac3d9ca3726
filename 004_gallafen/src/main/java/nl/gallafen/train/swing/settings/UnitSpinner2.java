package nl.gallafen.train.swing.settings;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.choice.SettingBase;
import nl.gallafen.swing.editor.FloatSpinnerEditor;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.swing.format.FloatUnitFormatter;

/**
 * Spinner that shows its value with a unit label.
 */
class UnitSpinner2
extends FloatSpinnerEditor
{
    /**
     * The formatter is also read inside createSpinner.
     */
    final FloatUnitFormatter unit;

    /**
     * Create the spinner.
     *
     * @param step step size
     * @param min min value
     * @param max max value
     * @param value default value
     * @param unit unit
     */
    UnitSpinner2(float step, float min, float max, float value, FloatUnitFormatter unit) {
        // If the base constructor calls createSpinner, it runs before unit is assigned and would
        // see null.
        super(step, min, max, value);

        this.unit = unit;
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel model) {
        // The formatter's source unit is cast to LengthUnit, so only formatters converting from a
        // length unit work here; the 3 is passed to createUnitSpinner unchanged.
        return SettingBase.createUnitSpinner(model, unit, unit.getFormat(),
                " " + ((LengthUnit) unit.getFromUnit()).getLabel(), 3);
    }
}
