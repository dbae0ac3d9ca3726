package nl.gallafen.train.swing.settings;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.input.SpinnerFactory;
import nl.gallafen.swing.editor.IntSpinnerEditor;

/**
 * Integer spinner editor that takes its formatting from a formatter factory.
 */
class FormattedSpinner extends IntSpinnerEditor
{
    final DefaultFormatterFactory formatterFactory;

    /**
     * The formatter factory of the spinner being built, for createSpinner while the super
     * constructor runs.
     */
    private static final ThreadLocal<DefaultFormatterFactory> BUILDING = new ThreadLocal<>();

    FormattedSpinner(int pvalue, int pmin, int pmax, int pstep,
            DefaultFormatterFactory pformatterFactory)
    {
        // The super constructor already creates the spinner, so the formatter factory reaches
        // createSpinner through building() before this field is set.
        super(building(pformatterFactory, pvalue), pmin, pmax, pstep);
        BUILDING.remove();
        this.formatterFactory = pformatterFactory;
    }

    private static int building(DefaultFormatterFactory pfactory, int value)
    {
        BUILDING.set(pfactory);
        return value;
    }

    @Override
    protected JSpinner createSpinner(SpinnerModel pmodel)
    {
        DefaultFormatterFactory formatterFactory = this.formatterFactory != null
                ? this.formatterFactory : BUILDING.get();
        // The factory does all formatting, so no display format or suffix is passed.
        return SpinnerFactory.createSpinner(pmodel, formatterFactory, null, null, 0);
    }
}
