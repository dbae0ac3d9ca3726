/*
 * Integer spinner setting whose display goes through a DefaultFormatterFactory shared with its
 * FormattedSpinner. setFormatter therefore swaps the format in place, and refreshFormat makes the
 * shown text pick it up.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.editor.IntSpinnerEditor;
import nl.gallafen.train.swing.format.QuantityFormatter;

public class FormattedSpinnerSetting extends FontSizeChooser
{
    private final DefaultFormatterFactory formatterFactory;

    public FormattedSpinnerSetting(String plabel, int pmin, int pmax, int pvalue,
            QuantityFormatter pformatter)
    {
        this(plabel, pmin, pmax, pvalue, new DefaultFormatterFactory(pformatter));
    }

    public FormattedSpinnerSetting(String plabel, int pmin, int pmax, int pvalue,
            DefaultFormatterFactory pfactory)
    {
        super(plabel, new FormattedSpinner(pvalue, pmin, pmax, 1, pfactory), pvalue);
        this.formatterFactory = pfactory;
    }
    
    public void setFormatter(QuantityFormatter pformatter)
    {
        formatterFactory.setDefaultFormatter(pformatter);
    }

    public void refreshFormat()
    {
        // The current value is briefly replaced by unsetValue and then written back, so the
        // spinner renders it again through the current formatter.
        Number n = (Number)((IntSpinnerEditor)this.editor).getValue();
        ((IntSpinnerEditor)this.editor).setValue(unsetValue);
        ((IntSpinnerEditor)this.editor).setValue(n);
    }
}
