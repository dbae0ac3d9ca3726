package nl.gallafen.train.swing.settings;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.input.SpinnerFactory;
import nl.gallafen.swing.editor.FloatSpinnerEditor;
import nl.gallafen.train.swing.format.MultiUnitFormatter;

/**
 * Float spinner editor that appends the formatter's source unit label to the value.
 */
class TimeSpinner extends FloatSpinnerEditor
{
    final MultiUnitFormatter formatter;

    /**
     * The formatter of the spinner being built, for createSpinner while the super
     * constructor runs.
     */
    private static final ThreadLocal<MultiUnitFormatter> BUILDING = new ThreadLocal<>();

    TimeSpinner(float pvalue, float pmin, float pmax, float pstep, MultiUnitFormatter pformatter)
    {
        // The super constructor already creates the spinner, so the formatter reaches
        // createSpinner through building() before this field is set.
        super(building(pformatter, pvalue), pmin, pmax, pstep);
        BUILDING.remove();
        this.formatter = pformatter;
    }

    private static float building(MultiUnitFormatter pformatter, float value)
    {
        BUILDING.set(pformatter);
        return value;
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel pmodel)
    {
        MultiUnitFormatter formatter = this.formatter != null ? this.formatter : BUILDING.get();
        // The suffix is a space plus the label of the formatter's source unit.
        return SpinnerFactory.createSpinner(pmodel, formatter, formatter.getFormat(), " "
                + formatter.getFromUnit().getLabel(), 4);
    }
}
