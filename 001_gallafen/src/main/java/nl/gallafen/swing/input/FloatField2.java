package nl.gallafen.swing.input;

import javax.swing.JComponent;

import nl.gallafen.swing.editor.FieldCellEditor;
import nl.gallafen.swing.field.FloatSpinner;
import nl.gallafen.swing.menu.Binding;
import nl.gallafen.util.Values;

/**
 * Float spinner field whose value falls back to the value it was created with.
 */
public class FloatField2 extends SpinnerFactory {
	public static final Float zero = 0f;
	private final float defaultValue;

	public static FloatField2 create(
			String name,
			float minimum,
			float maximum,
			float stepSize,
			float value) {
		return new FloatField2(
				name,
				new FloatSpinner(value, minimum, maximum, stepSize),
				value);
	}

	protected FloatField2(String name, FloatSpinner component, float value) {
		super(name, component);
		defaultValue = value;
		component.setStoredValue(value);
	}

	public final float getValue() {
		// A stored value of null reads as the default value.
		return Values.orDefault(((FloatSpinner) field).getStoredValue(), defaultValue);
	}

	public final void setValue(float value) {
		((FloatSpinner) field).setStoredValue(value != 0 ? Float.valueOf(value) : zero);
	}

	public final float getDefaultValue() {
		return defaultValue;
	}

	public final void resetValue() {
		setValue(defaultValue);
	}

	public final Binding getBinding() {
		return new Binding(field);
	}

	/**
	 * Puts the default value back, as {@link #resetValue()}.
	 */
	public void reset() {
		resetValue();
	}

	public JComponent getComponent() {
		return getInputComponent();
	}

	/**
	 * @return an editor of a table cell with the same range and step as this field
	 */
	public FieldCellEditor getEditor() {
		return ((FloatSpinner) field).createCellEditor();
	}

	/**
	 * The height the spinner asks for, so that table rows can fit its cell editor.
	 */
	public int getPreferredHeight() {
		return getComponent().getPreferredSize().height;
	}

	public void setEditable(boolean editable) {
		setEnabled(editable);
	}
}
