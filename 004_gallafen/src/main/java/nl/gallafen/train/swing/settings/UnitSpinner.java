package nl.gallafen.train.swing.settings;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.choice.SettingBase;
import nl.gallafen.swing.editor.FloatSpinnerEditor;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

/**
 * Float spinner editor that appends the formatter's source unit label to the value.
 */
class UnitSpinner extends FloatSpinnerEditor
{
    final DecimalUnitFormatter formatter;

    UnitSpinner(float pvalue, float pmin, float pmax, float pstep,
            DecimalUnitFormatter pformatter)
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
                + formatter.getFromUnit().getLabel(), 3);
    }
}
