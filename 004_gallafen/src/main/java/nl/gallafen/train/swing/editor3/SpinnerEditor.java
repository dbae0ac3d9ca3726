package nl.gallafen.train.swing.editor3;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import nl.gallafen.swing.input.SpinnerFactory;
import nl.gallafen.swing.editor.IntSpinnerEditor;
import nl.gallafen.train.swing.format.IntegerUnitFormatter;

/**
 * Integer spinner editor that formats its value with the given formatter and unit label.
 */
@SuppressWarnings("serial")
class SpinnerEditor extends IntSpinnerEditor
{
	final IntegerUnitFormatter config;

	SpinnerEditor(int defaultValue, int min, int max, int step, IntegerUnitFormatter config)
	{
		super(defaultValue, min, max, step);
		this.config = config;
	}

	@Override
	protected JSpinner createSpinner(SpinnerModel model)
	{
		// The label gets a leading space so the value and unit read as "12 s", not "12s".
		return SpinnerFactory.createSpinner(model, config, config.getFormat(), " " + config.getUnit().getLabel(), 4);
	}
}
