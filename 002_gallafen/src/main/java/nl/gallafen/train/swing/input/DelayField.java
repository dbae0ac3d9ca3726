package nl.gallafen.train.swing.input;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption, spinner and unit for a delay in milliseconds; reset sets the default value again.
 */
public final class DelayField {

	private static final int MAX_DELAY = 60000;

	private static final int STEP = 10;

	private final JLabel label;
	private final JLabel unitLabel = new JLabel("ms");
	private final SpinnerNumberModel model;
	private final JSpinner spinner;
	private int defaultValue;

	public DelayField(String key, int value) {
		this.label = new JLabel(Messages.get(key));
		this.model = new SpinnerNumberModel(value, 0, MAX_DELAY, STEP);
		this.spinner = new JSpinner(model);
		this.defaultValue = value;
	}

	/**
	 * The field of the delay before the item reports on.
	 */
	public static DelayField createFirst() {
		return new DelayField("feedback.delay.on", 0);
	}

	/**
	 * The field of the delay before the item reports off.
	 */
	public static DelayField createSecond() {
		return new DelayField("feedback.delay.off", 0);
	}

	public void addChangeListener(ChangeListener listener) {
		spinner.addChangeListener(listener);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return spinner;
	}

	public JLabel getUnitLabel() {
		return unitLabel;
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	/**
	 * Shows the given delay; a delay that is not set shows the default one.
	 */
	public void setValue(int value) {
		model.setValue(value < 0 ? defaultValue : Math.min(MAX_DELAY, value));
	}

	/**
	 * Sets the value that reset and an unset delay show.
	 */
	public void setDefault(int value) {
		defaultValue = Math.max(0, Math.min(MAX_DELAY, value));
	}

	public void reset() {
		setValue(defaultValue);
	}

	public void setEditable(boolean editable) {
		spinner.setEnabled(editable);
	}
}
