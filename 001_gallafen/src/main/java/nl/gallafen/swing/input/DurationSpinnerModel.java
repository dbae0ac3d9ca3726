package nl.gallafen.swing.input;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.format.QuantityFormatter;

class DurationSpinnerModel extends nl.gallafen.swing.field.FloatSpinner
{
    final QuantityFormatter quantity;

    /**
     * Same pattern as QuantitySpinnerModel: the spinner is made on first use, after the field is
     * set, so the spinner factory sees it.
     */
    DurationSpinnerModel(float value, float min, float max, float step, QuantityFormatter q)
    {
        super(value, min, max, step);
        this.quantity = q;
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel model)
    {
        return SpinnerFactory.createSpinner(model, quantity, quantity.getFormat(),
            " " + quantity.getUnit().getSymbol(), 4);
    }
}
