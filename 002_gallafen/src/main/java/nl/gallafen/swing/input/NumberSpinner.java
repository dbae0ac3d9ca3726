package nl.gallafen.swing.input;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.cell.SpinnerEditor;
import nl.gallafen.swing.format.UnitFormat;

/**
 * A spinner of whole numbers within a range, shown in a unit format, that is built into a table
 * cell editor. A cell editor shows no caption, so the label is only kept for the field's name.
 */
public final class NumberSpinner {

	private final String label;
	private final int min;
	private final int max;
	private final int step;
	private final int value;
	private final UnitFormat format;

	public NumberSpinner(String label, int min, int max, int step, int value, UnitFormat format) {
		this.label = label;
		this.min = min;
		this.max = max;
		this.step = step;
		this.value = value;
		this.format = format;
	}

	/**
	 * @return a new cell editor with a spinner that starts at the value
	 */
	public SpinnerEditor build() {
		final nl.gallafen.swing.editor.SpinnerEditor field = new nl.gallafen.swing.editor.SpinnerEditor(
				new SpinnerNumberModel(value, min, max, step), Integer.valueOf(value));
		// The component of a spinner field is its spinner.
		final JSpinner spinner = (JSpinner) field.getComponent();
		spinner.setName(label);
		if (spinner.getEditor() instanceof JSpinner.DefaultEditor) {
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField()
					.setFormatterFactory(new DefaultFormatterFactory(format));
		}
		return new SpinnerEditor(field);
	}
}
