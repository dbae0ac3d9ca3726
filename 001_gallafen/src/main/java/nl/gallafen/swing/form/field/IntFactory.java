package nl.gallafen.swing.form.field;

import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.field.NumberSpinnerBase;

/**
 * Field that edits an integer value with a spinner between a minimum and a maximum.
 */
public class IntFactory extends NumberSpinnerBase {

	public IntFactory(int value, int min, int max, int step) {
		super(Integer.valueOf(value), new SpinnerNumberModel(value, min, max, step));
	}

	/**
	 * @return the value of the spinner, or null when it holds none
	 */
	public Integer getStoredValue() {
		Object value = model.getValue();
		return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : null;
	}

	/**
	 * Shows the given value; null shows the default value.
	 */
	public void setStoredValue(Integer value) {
		model.setValue(value != null ? value : getDefaultValue());
	}

	public void setMinimum(int minimum) {
		model.setMinimum(Integer.valueOf(minimum));
	}

	public void setMaximum(int maximum) {
		model.setMaximum(Integer.valueOf(maximum));
	}

	@Override
	protected Object getValue() {
		return getStoredValue();
	}

	@Override
	protected void setValue(Object value) {
		setStoredValue(value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : null);
	}
}
