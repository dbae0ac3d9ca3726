/*
 * Spinner field for integers, with helpers that read and write the value as an int and adjust the
 * bounds of a number model.
 */
package nl.gallafen.swing.form.field;

import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Spinner form field for integer values
 */
public class IntSpinnerField extends SpinnerField {
	public IntSpinnerField(int current, int minimum, int maximum, int increment) {
		this(Integer.valueOf(current), minimum, maximum, increment);
	}

    public IntSpinnerField(Integer current, int minimum, int maximum, int increment) {
		super(new SpinnerNumberModel(current, Integer.valueOf(minimum), Integer.valueOf(maximum), Integer.valueOf(increment)), current);
	}
	
	public final int getIntValue() {
		// Falls back to the committed value when the spinner yields null, and to 0 when that is
		// null too.
		Number value = (Number)this.getCurrentValue();
		
		if (value == null) {
            value = (Number)this.getValue();
		}
		
		return value != null ? value.intValue() : 0;
	}
	
	public final void setIntValue(int value) {
		this.updateValue(Integer.valueOf(value));
	}
	
	/**
	 * Takes effect only for a SpinnerNumberModel; any other model ignores the call.
	 */
	public final void setMinimum(Comparable value) {
		final SpinnerModel model = this.spinner.getModel();
		
		if (model instanceof SpinnerNumberModel) {
            ((SpinnerNumberModel)model).setMinimum(value);
		}
	}
	
	public final void setMaximum(Comparable value) {
		final SpinnerModel model = this.spinner.getModel();
		
		if (model instanceof SpinnerNumberModel) {
            ((SpinnerNumberModel)model).setMaximum(value);
		}
	}
}
