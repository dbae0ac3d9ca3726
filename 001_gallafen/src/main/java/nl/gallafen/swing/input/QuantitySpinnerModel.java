/*
 * Float spinner model whose spinner formats values with a quantity formatter and shows the unit
 * symbol after them.
 */
package nl.gallafen.swing.input;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.format.QuantityFormatter;
import nl.gallafen.util.QuantityUnit;

class QuantitySpinnerModel extends nl.gallafen.swing.field.FloatSpinner
{
    final QuantityFormatter quantity;

    /**
     * The spinner is made on first use, after the formatter is stored.
     */
    QuantitySpinnerModel(float value, float min, float max, float step, QuantityFormatter quantity)
    {
        super(value, min, max, step);
        this.quantity = quantity;
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel model)
    {
        // The formatter serves the text field and its Format the tooltip; the 4 columns grow by
        // the suffix length, so a suffix of three characters gives 7.
        return SpinnerFactory.createSpinner(model, quantity, quantity.getFormat(),
            " " + quantity.getUnit().getSymbol(), 4);
    }
}
