package nl.gallafen.swing.field;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.file.FloatField;
import nl.gallafen.swing.format.EnumFormatterBase;

/**
 * Caption and spinner for a speed within a range, shown in a given speed unit. Clear sets the
 * default value again.
 */
public final class SpeedField {

	private final FloatField field;
	private final float defaultValue;

	/**
	 * @param unit the unit the speed is shown in, or null
	 * @param defaultValue the value clear sets
	 */
	public static SpeedField create(String key, float min, float max, float step, float value,
			EnumFormatterBase<?> unit, float defaultValue) {
		return new SpeedField(FloatField.create(key, min, max, step, value, unit, defaultValue), defaultValue);
	}

	private SpeedField(FloatField field, float defaultValue) {
		this.field = field;
		this.defaultValue = defaultValue;
	}

	public JLabel getLabel() {
		return field.getLabel();
	}

	public JComponent getComponent() {
		return field.getComponent();
	}

	public void addChangeListener(ChangeListener listener) {
		field.addChangeListener(listener);
	}

	public float getValue() {
		return field.getValue();
	}

	public void setValue(float value) {
		field.setValue(value);
	}

	/**
	 * Shows the default value again.
	 */
	public void clear() {
		setValue(defaultValue);
	}

	/**
	 * As {@link #clear()}.
	 */
	public void reset() {
		clear();
	}

	/**
	 * Sets the highest speed; a speed above it is lowered to it.
	 */
	public void setMaximum(float max) {
		field.setMaximum(max);
	}

	public void setEnabled(boolean enabled) {
		field.setEnabled(enabled);
	}
}
