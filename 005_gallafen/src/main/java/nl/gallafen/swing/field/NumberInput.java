package nl.gallafen.swing.field;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a whole number of zero or more.
 */
public final class NumberInput {

	private final JLabel label;
	private final SpinnerNumberModel model;
	private final JSpinner field;

	/**
	 * @param key message key of the caption
	 * @param value the value the field starts with
	 */
	public static NumberInput create(String key, int value) {
		return new NumberInput(key, value);
	}

	private NumberInput(String key, int value) {
		this.label = new JLabel(Messages.get(key));
		this.model = new SpinnerNumberModel(value, 0, Integer.MAX_VALUE, 1);
		this.field = new JSpinner(model);
		this.field.setEditor(new JSpinner.NumberEditor(field, "0"));
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return field;
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int value) {
		model.setValue(value);
	}

	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		field.setEnabled(enabled);
	}
}
