/*
 * Integer spinner editor whose field shows values in the formatter's format, followed by a space
 * and the unit label.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.input.SpinnerFactory;
import nl.gallafen.swing.editor.IntSpinnerEditor;
import nl.gallafen.train.swing.format.IntegerUnitFormatter;

@SuppressWarnings("serial")
class SpinnerEditor extends IntSpinnerEditor
{
	final IntegerUnitFormatter config;

	SpinnerEditor(int defaultValue, int min, int max, int step, IntegerUnitFormatter config)
	{
		// SpinnerNumberModel throws IllegalArgumentException unless min <= defaultValue <= max.
		// The default is also given to the base editor as a boxed Integer.
		super(createSpinner(new SpinnerNumberModel(defaultValue, min, max, step), config), Integer.valueOf(defaultValue));
		this.config = config;
	}

	private static JSpinner createSpinner(SpinnerModel model, IntegerUnitFormatter config)
	{
		return SpinnerFactory.createSpinner(model, config, config.getFormat(), " " + config.getUnit().getLabel(), 4);
	}
}
