package nl.gallafen.swing.field;

import javax.swing.SpinnerNumberModel;

/**
 * Field that edits a float value with a spinner between a minimum and a maximum.
 */
public class FloatSpinner extends NumberSpinnerBase {

	public FloatSpinner(float value, float min, float max, float step) {
		super(Float.valueOf(value), new SpinnerNumberModel(Float.valueOf(value), Float.valueOf(min),
				Float.valueOf(max), Float.valueOf(step)));
	}

	/**
	 * @return the value of the spinner, or null when it holds none
	 */
	public Float getStoredValue() {
		Object value = model.getValue();
		return value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : null;
	}

	/**
	 * Shows the given value; null shows the default value.
	 */
	public void setStoredValue(Float value) {
		model.setValue(value != null ? value : getDefaultValue());
	}

	@Override
	protected Object getValue() {
		return getStoredValue();
	}

	@Override
	protected void setValue(Object value) {
		setStoredValue(value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : null);
	}
}
