package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a whole number between a minimum and a maximum.
 */
final class IntegerSpinner {

	private final JLabel caption;
	private final SpinnerNumberModel model;
	private final JSpinner input;

	/**
	 * @param key message key of the caption
	 * @param minimum lowest value
	 * @param maximum highest value
	 * @param step step of the spinner buttons
	 * @param value first value
	 */
	IntegerSpinner(String key, int minimum, int maximum, int step, int value) {
		this.caption = new JLabel(Messages.get(key));
		this.model = new SpinnerNumberModel(value, minimum, maximum, step);
		this.input = new JSpinner(model);
	}

	/**
	 * The listener hears of every change of the value.
	 */
	public void addListener(final ChangeListener listener) {
		model.addChangeListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	public JComponent getCaption() {
		return caption;
	}

	public JComponent getInput() {
		return input;
	}

	public void setInputEnabled(boolean enabled) {
		input.setEnabled(enabled);
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int value) {
		model.setValue(Integer.valueOf(value));
	}
}
