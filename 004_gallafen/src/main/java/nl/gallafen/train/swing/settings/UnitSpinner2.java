package nl.gallafen.train.swing.settings;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.input.SpinnerFactory;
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
     * The formatter of the spinner being built, for createSpinner while the super
     * constructor runs.
     */
    private static final ThreadLocal<FloatUnitFormatter> BUILDING = new ThreadLocal<>();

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
        // The base constructor already creates the spinner, so the formatter reaches
        // createSpinner through building() before this field is set.
        super(building(unit, step), min, max, value);
        BUILDING.remove();

        this.unit = unit;
    }

    private static float building(FloatUnitFormatter unit, float step) {
        BUILDING.set(unit);
        return step;
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel model) {
        FloatUnitFormatter unit = this.unit != null ? this.unit : BUILDING.get();
        // The formatter's source unit is cast to LengthUnit, so only formatters converting from a
        // length unit work here; the 3 is passed to createUnitSpinner unchanged.
        return SpinnerFactory.createSpinner(model, unit, unit.getFormat(),
                " " + ((LengthUnit) unit.getFromUnit()).getLabel(), 3);
    }
}
