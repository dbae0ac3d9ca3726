package nl.gallafen.swing.form.spinner;

import nl.gallafen.swing.form.field.IntFactory;

/**
 * Integer spinner field whose value can be read and set from outside, such as by a field that
 * must make the spinner format its text again.
 */
public class NumberSpinner extends IntFactory {

	public NumberSpinner(int value, int min, int max, int step) {
		super(value, min, max, step);
	}

	@Override
	public Object getValue() {
		return super.getValue();
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
	}
}
