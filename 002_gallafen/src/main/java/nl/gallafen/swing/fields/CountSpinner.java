package nl.gallafen.swing.fields;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a number of items within a range; the caption is the primary component
 * and the spinner the secondary one. Reset sets the reset value, kept within the range.
 */
public final class CountSpinner {

	private final JLabel caption;
	private final SpinnerNumberModel model;
	private final JSpinner input;
	private final int resetValue;

	/**
	 * @param key the message key of the caption, or null for none
	 * @param resetValue the value reset sets; one outside the range sets the nearest bound
	 */
	public static CountSpinner create(String key, int min, int max, int step, int value, int resetValue) {
		return new CountSpinner(key, min, max, step, value, resetValue);
	}

	private CountSpinner(String key, int min, int max, int step, int value, int resetValue) {
		this.caption = new JLabel(key != null ? Messages.get(key) : "");
		this.model = new SpinnerNumberModel(value, min, max, step);
		this.input = new JSpinner(model);
		this.resetValue = Math.max(min, Math.min(max, resetValue));
		caption.setLabelFor(input);
	}

	public JComponent getPrimary() {
		return caption;
	}

	public JComponent getSecondary() {
		return input;
	}

	public void addChangeListener(final ChangeListener listener) {
		input.addChangeListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int value) {
		model.setValue(Integer.valueOf(value));
	}

	public void reset() {
		setValue(resetValue);
	}

	public void setEnabled(boolean enabled) {
		caption.setEnabled(enabled);
		input.setEnabled(enabled);
	}
}
