/*
 * Titled chooser built around an integer spinner that carries a unit label.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.swing.format.IntegerUnitFormatter;

public class SpinnerPanel extends FontSizeChooser
{
	public SpinnerPanel(String title, int min, int max, int step, int defaultValue, TimeUnit2 unit)
	{
		// Builds the formatter from the time unit.
		this(title, min, max, step, defaultValue, IntegerUnitFormatter.create(unit));
	}

	public SpinnerPanel(String title, int min, int max, int step, int defaultValue, IntegerUnitFormatter config)
	{
		// The argument order changes here: SpinnerEditor takes the default value first, then min,
		// max and step.
		super(title, new SpinnerEditor(defaultValue, min, max, step, config), defaultValue);
	}
}
