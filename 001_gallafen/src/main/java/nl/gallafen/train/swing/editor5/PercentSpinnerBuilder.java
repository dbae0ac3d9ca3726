package nl.gallafen.train.swing.editor5;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.form.field.IntFactory;
import nl.gallafen.swing.input.SpinnerFactory;

/**
 * Builds spinner widgets with a percent formatter.
 *
 */
class PercentSpinnerBuilder extends IntFactory {
    /**
     * Creates a new spinner builder.
     *
     * @param value    the initial spinner value
     * @param minimum  the minimum spinner value
     * @param maximum  the maximum spinner value
     * @param spinStep the spinner step
     */
    PercentSpinnerBuilder(int value, int minimum, int maximum, int spinStep) {
        super(value, minimum, maximum, spinStep);
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel model) {
        // The single formatter serves the display, edit and null states. The field shows e.g. "25
        // %" while the model holds 25.
        final DefaultFormatterFactory factory = new DefaultFormatterFactory(new PercentFormatter());
        return SpinnerFactory.createSpinner(model, factory, null, null, 5);
    }
}
