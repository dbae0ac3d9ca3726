package nl.gallafen.train.swing.controls;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a whole number within a range, shown and typed through the given
 * formatter.
 */
public final class NumberField {

	private final JLabel label;
	private final SpinnerNumberModel model;
	private final JSpinner spinner;

	/**
	 * @param key the message key of the caption
	 * @param min the lowest value
	 * @param max the highest value
	 * @param value the value shown first
	 * @param formatter turns the value into text and back
	 */
	public NumberField(String key, int min, int max, int value, JFormattedTextField.AbstractFormatter formatter) {
		label = new JLabel(Messages.get(key));
		model = new SpinnerNumberModel(value, min, max, 1);
		spinner = new JSpinner(model);
		JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			JFormattedTextField field = ((JSpinner.DefaultEditor) editor).getTextField();
			field.setFormatterFactory(new DefaultFormatterFactory(formatter));
			field.setEditable(true);
		}
		label.setLabelFor(spinner);
	}

	public JLabel label() {
		return label;
	}

	public JComponent fieldComponent() {
		return spinner;
	}

	public int value() {
		return model.getNumber().intValue();
	}
}
