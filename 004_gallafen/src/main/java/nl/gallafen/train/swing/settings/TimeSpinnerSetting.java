/*
 * Float spinner setting built on a TimeSpinner, which shows the formatter's source unit label
 * after the number.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.train.swing.format.MultiUnitFormatter;
import nl.gallafen.train.measure.TimeUnit2;

public class TimeSpinnerSetting extends FloatSpinner
{
    public TimeSpinnerSetting(String plabel, float pmin, float pmax, float pstep, float pvalue,
            TimeUnit2 punit)
    {
        // The single-unit form uses a MultiUnitFormatter whose source and target units are the
        // same.
        this(plabel, pmin, pmax, pstep, pvalue, MultiUnitFormatter.create(punit, punit));
    }

    public TimeSpinnerSetting(String plabel, float pmin, float pmax, float pstep, float pvalue,
            MultiUnitFormatter pformatter)
    {
        super(plabel, new TimeSpinner(pvalue, pmin, pmax, pstep, pformatter), pvalue);
    }
}
