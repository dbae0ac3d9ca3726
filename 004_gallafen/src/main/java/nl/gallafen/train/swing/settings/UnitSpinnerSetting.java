/*
 * Float spinner setting built on a UnitSpinner, which shows a unit label after the number.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.measure.SpeedUnit;

public class UnitSpinnerSetting extends FloatSpinner
{
    public UnitSpinnerSetting(String plabel, float pmin, float pmax, float pstep, float pvalue,
            SpeedUnit punit)
    {
        // The SpeedUnit form wraps the unit in a new DecimalUnitFormatter.
        this(plabel, pmin, pmax, pstep, pvalue, new DecimalUnitFormatter(punit));
    }

    public UnitSpinnerSetting(String plabel, float pmin, float pmax, float pstep, float pvalue,
            DecimalUnitFormatter pformatter)
    {
        super(plabel, new UnitSpinner(pvalue, pmin, pmax, pstep, pformatter), pvalue);
    }
}
