package nl.gallafen.train.swing.control;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.field.FloatSpinner;
import nl.gallafen.swing.format.FloatFormat;
import nl.gallafen.swing.input.SpinnerFactory;

/**
 * Spinner model with minimum, maximum and step restrictions. 
 */
class FloatSpinnerModel extends FloatSpinner
{
    final FloatFormat spinnerInfo;
    
    FloatSpinnerModel(final float value, final float min, final float max, 
        final float step, final FloatFormat info)
    {
        // The base class makes the spinner on first use, so spinnerInfo is set before any
        // callback from it uses spinnerInfo.
        super(value, min, max, step);
        spinnerInfo = info;
    }    

    @Override
    protected JSpinner createSpinner(final SpinnerModel spinnerModel)
    {
        // The spinner text follows the pattern of the FloatFormat; 4 is passed to the factory
        // along with it.
        return SpinnerFactory.createSpinner(spinnerModel, spinnerInfo, spinnerInfo.getPattern(), null, 4);
    }
}
