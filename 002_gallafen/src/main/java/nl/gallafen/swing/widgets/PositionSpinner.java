package nl.gallafen.swing.widgets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a whole number between a minimum and a maximum, in steps.
 */
public final class PositionSpinner {

	private final JLabel caption;
	private final SpinnerNumberModel model;
	private final JSpinner spinner;

	/**
	 * @param key the message key of the caption
	 * @param value the value the spinner starts with
	 */
	public static PositionSpinner create(String key, int min, int max, int step, int value) {
		return new PositionSpinner(key, min, max, step, value);
	}

	private PositionSpinner(String key, int min, int max, int step, int value) {
		this.caption = new JLabel(Messages.get(key));
		this.model = new SpinnerNumberModel(value, min, max, step);
		this.spinner = new JSpinner(model);
		caption.setLabelFor(spinner);
	}

	public void addListener(final ChangeListener listener) {
		model.addChangeListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int value) {
		model.setValue(Integer.valueOf(value));
	}

	public void setEnabled(boolean enabled) {
		caption.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

	public void setVisible(boolean visible) {
		caption.setVisible(visible);
		spinner.setVisible(visible);
	}

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return spinner;
	}
}
