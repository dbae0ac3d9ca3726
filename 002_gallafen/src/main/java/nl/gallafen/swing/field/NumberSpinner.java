package nl.gallafen.swing.field;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a number between a minimum and a maximum, in steps; the caption names
 * the unit of the value. Reset sets the value it was made with again.
 */
public final class NumberSpinner {

	private final JLabel label;
	private final SpinnerNumberModel model;
	private final JSpinner spinner;
	private final float defaultValue;

	/**
	 * @param key the message key of the caption
	 * @param min the lowest value
	 * @param max the highest value
	 * @param step the step of the spinner
	 * @param value the value it starts with and a reset sets again
	 * @param unit the unit of the value, or null
	 */
	public NumberSpinner(String key, float min, float max, float step, float value, TimeUnit2 unit) {
		this.label = new JLabel(Messages.get(key) + (unit != null ? " (" + unit.getLabel() + ")" : ""));
		this.model = new SpinnerNumberModel(Float.valueOf(value), Float.valueOf(min), Float.valueOf(max),
				Float.valueOf(step));
		this.spinner = new JSpinner(model);
		this.defaultValue = value;
		label.setLabelFor(spinner);
	}

	public void addChangeListener(final ChangeListener listener) {
		spinner.addChangeListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getField() {
		return spinner;
	}

	public float getValue() {
		return model.getNumber().floatValue();
	}

	public void setValue(float value) {
		model.setValue(Float.valueOf(value));
	}

	public void reset() {
		setValue(defaultValue);
	}

	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}
}
