package nl.gallafen.swing.input;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.file.FloatField;
import nl.gallafen.swing.format.EnumFormatterBase;

/**
 * Caption and spinner for a length within a range, shown in the given length unit; reset sets the
 * starting value again.
 */
public final class LengthInput {

	private final FloatField field;

	public static LengthInput create(String key, float min, float max, float step, float value,
			EnumFormatterBase<?> unit) {
		return new LengthInput(FloatField.create(key, min, max, step, value, unit));
	}

	private LengthInput(FloatField field) {
		this.field = field;
	}

	public JLabel getLabel() {
		return field.getLabel();
	}

	public JComponent getField() {
		return field.getComponent();
	}

	public void addValueListener(ValueListener listener) {
		field.addListener(listener);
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
