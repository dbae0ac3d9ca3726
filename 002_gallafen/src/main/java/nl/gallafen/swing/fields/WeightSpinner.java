package nl.gallafen.swing.fields;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.events.handlers.WidgetHandle;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a weight within a range; the caption is the primary component and the
 * spinner the secondary one. Reset sets the first value again.
 */
public final class WeightSpinner {

	private final JLabel caption;
	private final SpinnerNumberModel model;
	private final JSpinner input;
	private final int defaultValue;

	/**
	 * @param key the message key of the caption, or null for none
	 */
	public static WeightSpinner create(String key, int min, int max, int step, int value) {
		return new WeightSpinner(key, min, max, step, value);
	}

	private WeightSpinner(String key, int min, int max, int step, int value) {
		this.caption = new JLabel(key != null ? Messages.get(key) : "");
		this.model = new SpinnerNumberModel(value, min, max, step);
		this.input = new JSpinner(model);
		this.defaultValue = value;
		caption.setLabelFor(input);
	}

	public JComponent getPrimary() {
		return caption;
	}

	public JComponent getSecondary() {
		return input;
	}

	/**
	 * The handler hears the old and the new weight on every change; the field is no component
	 * factory, so none is passed.
	 */
	public void addHandler(final WidgetHandle handler) {
		int[] last = { getValue() };
		input.addChangeListener(event -> {
			int old = last[0];
			last[0] = getValue();
			handler.valueChanged(null, old, last[0]);
		});
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int value) {
		model.setValue(Integer.valueOf(value));
	}

	public void reset() {
		setValue(defaultValue);
	}

	public void setEnabled(boolean enabled) {
		caption.setEnabled(enabled);
		input.setEnabled(enabled);
	}
}
