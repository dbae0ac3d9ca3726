package nl.gallafen.swing.input;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.SpeedField;
import nl.gallafen.swing.format.EnumFormatterBase;

/**
 * Caption and spinner for a speed within a range, shown in the given speed unit; reset sets the
 * default value again.
 */
public final class SpeedInput {

	private final SpeedField field;

	/**
	 * @param unit the unit the speed is shown in, or null
	 * @param defaultValue the value reset sets
	 */
	public static SpeedInput create(String key, float min, float max, float step, float value,
			EnumFormatterBase<?> unit, float defaultValue) {
		return new SpeedInput(SpeedField.create(key, min, max, step, value, unit, defaultValue));
	}

	private SpeedInput(SpeedField field) {
		this.field = field;
	}

	public JLabel getLabel() {
		return field.getLabel();
	}

	public JComponent getField() {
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

	public void setEditable(boolean editable) {
		field.setEnabled(editable);
	}
}
