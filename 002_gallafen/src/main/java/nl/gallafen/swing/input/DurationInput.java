package nl.gallafen.swing.input;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.style.text.TextStyle;
import nl.gallafen.swing.units.TimeUnitSetting;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a duration within a range. The range, step and values are given and
 * read in the stored unit of the setting and shown in its shown unit, with that unit in the
 * caption; reset sets the starting value again.
 */
public final class DurationInput {

	private final JLabel caption;
	private final SpinnerNumberModel model;
	private final JSpinner spinner;
	private final TimeUnitSetting unit;
	private final float defaultValue;

	public DurationInput(String key, float min, float max, float step, float value, TimeUnitSetting unit) {
		this.unit = unit;
		this.defaultValue = value;
		final String text = key != null ? Messages.get(key) : "";
		this.caption = new JLabel(text + " (" + unit.getShownUnit().getLabel() + ")");
		this.model = new SpinnerNumberModel((double) unit.toShown(value), (double) unit.toShown(min),
				(double) unit.toShown(max), (double) unit.toShown(step));
		this.spinner = new JSpinner(model);
		this.caption.setLabelFor(spinner);
	}

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return spinner;
	}

	/**
	 * @return the duration, in the stored unit
	 */
	public float getValue() {
		return unit.toStored(model.getNumber().floatValue());
	}

	/**
	 * @param value the duration, in the stored unit
	 */
	public void setValue(float value) {
		model.setValue(Double.valueOf(unit.toShown(value)));
	}

	public void reset() {
		setValue(defaultValue);
	}

	public void setEnabled(boolean enabled) {
		caption.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

	public void setStyle(TextStyle style) {
		style.applyTo(caption);
		style.applyTo(spinner);
	}
}
