package nl.gallafen.swing.fields;

import javax.swing.JComponent;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.format.EnumFormatter;

/**
 * Caption and spinner for a length, in the length unit of the program; the caption is the primary
 * component and the spinner the secondary one. Reset sets the default value again.
 */
public final class LengthSpinner {

	private final LengthField field;

	public static LengthSpinner create(String key, float min, float max, float step, float value, EnumFormatter units) {
		return new LengthSpinner(LengthField.create(key, min, max, step, value, units));
	}

	private LengthSpinner(LengthField field) {
		this.field = field;
	}

	public JComponent getPrimary() {
		return field.getLabel();
	}

	public JComponent getSecondary() {
		return field.getComponent();
	}

	public void addValueListener(ValueListener listener) {
		field.addValueListener(listener);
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
		field.setActive(enabled);
	}
}
