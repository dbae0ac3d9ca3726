package nl.gallafen.train.swing.settings;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.choice.SettingBase;
import nl.gallafen.swing.editor.IntSpinnerEditor;

/**
 * Integer spinner editor that takes its formatting from a formatter factory.
 */
class FormattedSpinner extends IntSpinnerEditor
{
    final DefaultFormatterFactory formatterFactory;

    FormattedSpinner(int pvalue, int pmin, int pmax, int pstep,
            DefaultFormatterFactory pformatterFactory)
    {
        // set before the super constructor, which may already create the spinner
        this.formatterFactory = pformatterFactory;
        super(pvalue, pmin, pmax, pstep);
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel pmodel)
    {
        // The factory does all formatting, so no display format or suffix is passed.
        return SettingBase.createSpinner(pmodel, formatterFactory, null, null, 0);
    }
}
