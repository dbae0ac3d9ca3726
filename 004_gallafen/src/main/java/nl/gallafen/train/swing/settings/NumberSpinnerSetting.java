/*
 * Float spinner setting displayed through a PercentFormatter. The one-argument form runs from -1
 * to 1 in steps of 0.01 and starts at 0.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.train.swing.format.PercentFormatter;

public class NumberSpinnerSetting extends FloatSpinner
{
    public NumberSpinnerSetting(String plabel)
    {
        this(plabel, -1f, 1f, .01f, 0, new PercentFormatter());
    }

    public NumberSpinnerSetting(String plabel, float pmin, float pmax, float pstep, float pvalue,
            PercentFormatter pformatter)
    {
        super(plabel, new NumberSpinner(pvalue, pmin, pmax, pstep, pformatter), pvalue);
    }
}
