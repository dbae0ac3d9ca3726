package nl.gallafen.swing.field;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a number within a range; reset sets the value it was made with again.
 */
public final class SpinnerField {

	private final JLabel label;
	private final SpinnerNumberModel model;
	private final JSpinner field;
	private final int defaultValue;

	/**
	 * @param key message key of the caption, or null for none
	 * @param min the lowest value
	 * @param max the highest value
	 * @param step the step of the spinner buttons
	 * @param value the value the field starts with and returns to on reset
	 * @param decimals the number of decimals shown
	 */
	public static SpinnerField create(String key, int min, int max, int step, int value, int decimals) {
		return new SpinnerField(key, min, max, step, value, decimals);
	}

	private SpinnerField(String key, int min, int max, int step, int value, int decimals) {
		this.label = new JLabel(key != null ? Messages.get(key) : "");
		this.model = new SpinnerNumberModel(value, min, max, step);
		this.field = new JSpinner(model);
		StringBuilder pattern = new StringBuilder("0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++) {
				pattern.append('0');
			}
		}
		this.field.setEditor(new JSpinner.NumberEditor(field, pattern.toString()));
		this.defaultValue = value;
	}

	/**
	 * The listener hears of every change of the value.
	 */
	public void addChangeListener(final ChangeListener listener) {
		field.addChangeListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getField() {
		return field;
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int value) {
		model.setValue(value);
	}

	public void reset() {
		setValue(defaultValue);
	}

	public void setEditable(boolean editable) {
		field.setEnabled(editable);
	}
}
