package nl.gallafen.train.swing.control;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.form.field.FloatSpinnerBase;
import nl.gallafen.swing.format.FloatFormat;
import nl.gallafen.swing.input.SpinnerFactory;

/**
 * Spinner model with minimum, maximum and step restrictions. 
 */
class FloatSpinnerModel extends FloatSpinnerBase
{
    final FloatFormat spinnerInfo;
    
    FloatSpinnerModel(final float value, final float min, final float max, 
        final float step, final FloatFormat info)
    {
        // The field is assigned before super(...), a form only newer Java versions accept; it
        // stays set before any callback from the base class uses spinnerInfo.
        spinnerInfo = info;
        super(value, min, max, step);
    }    

    @Override
    protected JSpinner createSpinner(final SpinnerModel spinnerModel)
    {
        // The spinner text follows the pattern of the FloatFormat; 4 is passed to the factory
        // along with it.
        return SpinnerFactory.createSpinner(spinnerModel, spinnerInfo, spinnerInfo.getPattern(), null, 4);
    }
}
