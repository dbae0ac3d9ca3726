package nl.gallafen.train.swing.controls;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption, spinner and unit for a switching time in milliseconds; the default time is the one
 * the device or type gives, and a reset shows it again.
 */
public final class TimeField {

	/** The longest switching time, in milliseconds. */
	private static final int MAX_TIME = 10000;

	private final JLabel label;
	private final JLabel unit;
	private final SpinnerNumberModel model;
	private final JSpinner spinner;
	private int defaultValue;

	/**
	 * @return a field for the switching time of an accessory
	 */
	public static TimeField create() {
		return new TimeField("accessory.switchtime");
	}

	/**
	 * @param key the message key of the caption
	 */
	public TimeField(String key) {
		label = new JLabel(Messages.get(key));
		unit = new JLabel(Messages.get("unit.ms"));
		// -1 is no time of the accessory's own: the interface's time is used.
		model = new SpinnerNumberModel(0, -1, MAX_TIME, 10);
		spinner = new JSpinner(model);
		label.setLabelFor(spinner);
	}

	/**
	 * The listener hears of every edit of the time.
	 */
	public void addChangeListener(final ChangeListener listener) {
		spinner.addChangeListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int msec) {
		model.setValue(Integer.valueOf(Math.max(-1, Math.min(MAX_TIME, msec))));
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(int msec) {
		defaultValue = msec;
	}

	/**
	 * Shows the default time again.
	 */
	public void reset() {
		setValue(defaultValue);
	}

	public void setEditable(boolean editable) {
		spinner.setEnabled(editable);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return spinner;
	}

	public JComponent getUnitComponent() {
		return unit;
	}
}
