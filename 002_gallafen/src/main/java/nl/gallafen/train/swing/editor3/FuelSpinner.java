package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Spinner for a fuel level in percent, with the unit shown beside it.
 */
final class FuelSpinner {

	private final String key;
	private final SpinnerNumberModel model;
	private final JSpinner input;
	private final JLabel display;

	/**
	 * @param key name of the spinner
	 * @param minimum lowest value
	 * @param maximum highest value
	 * @param step step of the spinner buttons
	 * @param value first value
	 */
	FuelSpinner(String key, int minimum, int maximum, int step, int value) {
		this.key = key;
		this.model = new SpinnerNumberModel(value, minimum, maximum, step);
		this.input = new JSpinner(model);
		this.input.setName(key);
		this.display = new JLabel("%");
	}

	/**
	 * The listener hears of every change of the value.
	 */
	public void addListener(final ChangeListener listener) {
		model.addChangeListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	public String getKey() {
		return key;
	}

	public JComponent getComponent() {
		return input;
	}

	public JComponent getDisplay() {
		return display;
	}

	public void setEnabled(boolean enabled) {
		input.setEnabled(enabled);
		display.setEnabled(enabled);
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int value) {
		model.setValue(Integer.valueOf(value));
	}
}
