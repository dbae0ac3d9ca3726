package nl.gallafen.train.swing.settings;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.input.SpinnerFactory;
import nl.gallafen.swing.editor.FloatSpinnerEditor;
import nl.gallafen.train.swing.format.PercentFormatter;

/**
 * Float spinner editor whose text is parsed and shown by a PercentFormatter.
 */
class NumberSpinner extends FloatSpinnerEditor
{
    final PercentFormatter formatter;

    /**
     * The formatter of the spinner being built, for createSpinner while the super
     * constructor runs.
     */
    private static final ThreadLocal<PercentFormatter> BUILDING = new ThreadLocal<>();

    NumberSpinner(float pvalue, float pmin, float pmax, float pstep, PercentFormatter pformatter)
    {
        // The super constructor already creates the spinner, so the formatter reaches
        // createSpinner through building() before this field is set.
        super(building(pformatter, pvalue), pmin, pmax, pstep);
        BUILDING.remove();
        this.formatter = pformatter;
    }

    private static float building(PercentFormatter pformatter, float value)
    {
        BUILDING.set(pformatter);
        return value;
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel pmodel)
    {
        PercentFormatter formatter = this.formatter != null ? this.formatter : BUILDING.get();
        // The formatter's own DecimalFormat is used for display; no unit suffix is added.
        return SpinnerFactory.createSpinner(pmodel, formatter, formatter.getDecimalFormat(), null,
                4);
    }
}
