package nl.gallafen.train.swing.settings;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.choice.SettingBase;
import nl.gallafen.swing.editor.FloatSpinnerEditor;
import nl.gallafen.train.swing.format.PercentFormatter;

/**
 * Float spinner editor whose text is parsed and shown by a PercentFormatter.
 */
class NumberSpinner extends FloatSpinnerEditor
{
    final PercentFormatter formatter;

    NumberSpinner(float pvalue, float pmin, float pmax, float pstep, PercentFormatter pformatter)
    {
        // set before the super constructor, which may already create the spinner
        this.formatter = pformatter;
        super(pvalue, pmin, pmax, pstep);
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel pmodel)
    {
        // The formatter's own DecimalFormat is used for display; no unit suffix is added.
        return SettingBase.createSpinner(pmodel, formatter, formatter.getDecimalFormat(), null, 4);
    }
}
