/*
 * An integer spinner input with a fixed default value, built by factory methods over an
 * IntFactory. getValue falls back to the default when the stored value is null. resetValue, reset
 * and clear all write the default back.
 */
package nl.gallafen.swing.input;

import javax.swing.JComponent;

import nl.gallafen.swing.form.field.IntFactory;
import nl.gallafen.swing.menu.Binding;
import nl.gallafen.util.Values;

public class IntField extends SpinnerFactory {
	public static final Integer zero = 0;
	private final int defaultValue;

	public static IntField create(int value) {
		// For example, create(12) gives a range of 4 to 128 with step 1, under the font-size label
		// key, starting at 12.
		return create("text.font.size", 4, 128, 1, value);
	}

	public static IntField create(String name,
			int value) {
		// The range is 0 to 65536 with step 1.
		return create(name, 0, 65536, 1, value);
	}

	public static IntField create(
			String name,
			int minimum,
			int maximum,
			int stepSize,
			int value) {
		return new IntField(
				name,
				new IntFactory(value, minimum, maximum, stepSize),
				value);
	}

	protected IntField(String name, IntFactory component, int value) {
		super(name, component);
		// The default is only kept here, so resetValue can later restore the value the field
		// started with.
		defaultValue = value;
	}

	public final int getValue() {
		return Values.orDefault(((IntFactory) field).getStoredValue(), defaultValue);
	}

	public final void setValue(int value) {
		((IntFactory) field).setStoredValue(value != 0 ? value : zero);
	}

	public final void setMinimum(int value) {
		((IntFactory) field).setMinimum(value);
	}

	public final void setMaximum(int value) {
		((IntFactory) field).setMaximum(value);
	}

	public final int getDefaultValue() {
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

	/**
	 * Puts the default value back, as {@link #resetValue()}.
	 */
	public void clear() {
		resetValue();
	}

	public JComponent getComponent() {
		return getInputComponent();
	}

	public void setEditable(boolean editable) {
		setEnabled(editable);
	}
}
