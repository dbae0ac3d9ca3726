package nl.gallafen.swing.file;

import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.field.NumberSpinnerBase;

/**
 * Field that edits a whole number with a spinner between a minimum and a maximum.
 */
final class IntSpinnerField extends NumberSpinnerBase {

	IntSpinnerField(int value, int min, int max, int step) {
		super(Integer.valueOf(value), new SpinnerNumberModel(value, min, max, step));
	}

	/**
	 * @return the value of the spinner, or the default value when it holds none
	 */
	int getIntValue() {
		Object value = model.getValue();
		return value instanceof Number ? ((Number) value).intValue() : ((Number) getDefaultValue()).intValue();
	}

	void setIntValue(int value) {
		model.setValue(Integer.valueOf(value));
	}

	@Override
	protected Object getValue() {
		return Integer.valueOf(getIntValue());
	}

	/**
	 * Null shows the default value.
	 */
	@Override
	protected void setValue(Object value) {
		model.setValue(value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : getDefaultValue());
	}
}
