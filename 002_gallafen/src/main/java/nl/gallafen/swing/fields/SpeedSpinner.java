package nl.gallafen.swing.fields;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.SpeedField;
import nl.gallafen.swing.format.EnumFormatterBase;

/**
 * Caption and spinner for a speed, shown in a given speed unit; the caption is the primary
 * component and the spinner the secondary one. Reset sets the default value again.
 */
public final class SpeedSpinner {

	private final SpeedField field;

	/**
	 * @param unit the unit the speed is shown in, or null
	 * @param defaultValue the value reset sets
	 */
	public static SpeedSpinner create(String key, float min, float max, float step, float value,
			EnumFormatterBase<?> unit, float defaultValue) {
		return new SpeedSpinner(SpeedField.create(key, min, max, step, value, unit, defaultValue));
	}

	private SpeedSpinner(SpeedField field) {
		this.field = field;
	}

	public JComponent getPrimary() {
		return field.getLabel();
	}

	public JComponent getSecondary() {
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

	public void reset() {
		field.reset();
	}

	public void setEnabled(boolean enabled) {
		field.setEnabled(enabled);
	}
}
