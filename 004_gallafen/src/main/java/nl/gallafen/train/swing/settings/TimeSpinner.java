package nl.gallafen.train.swing.settings;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.choice.SettingBase;
import nl.gallafen.swing.editor.FloatSpinnerEditor;
import nl.gallafen.train.swing.format.MultiUnitFormatter;

/**
 * Float spinner editor that appends the formatter's source unit label to the value.
 */
class TimeSpinner extends FloatSpinnerEditor
{
    final MultiUnitFormatter formatter;

    TimeSpinner(float pvalue, float pmin, float pmax, float pstep, MultiUnitFormatter pformatter)
    {
        // set before the super constructor, which may already create the spinner
        this.formatter = pformatter;
        super(pvalue, pmin, pmax, pstep);
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel pmodel)
    {
        // The suffix is a space plus the label of the formatter's source unit.
        return SettingBase.createSpinner(pmodel, formatter, formatter.getFormat(), " "
                + formatter.getFromUnit().getLabel(), 4);
    }
}
