/*
 * Pairs a value with a non-opaque JRadioButton showing the given label. Equality and hash code
 * depend only on the value, so the button and label play no part.
 */
package nl.gallafen.swing.input;

import javax.swing.JRadioButton;

/**
 * A radio button that represents some object.
 */
public final class RadioItem {

	private final Object value;

	private final JRadioButton button;

	public RadioItem(Object value, String label) {
		this.value = value;
		this.button = new JRadioButton(label);
		this.button.setOpaque(false);
	}

	public Object getValue() {
		return value;
	}

	public JRadioButton getButton() {
		return button;
	}

	@Override
	public int hashCode() {
		// The value must not be null, since hashCode and equals both call its methods.
		return value.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		final boolean result;
		if (this == other) {
			result = true;
		} else if (other != null && getClass() == other.getClass()) {
			RadioItem that = (RadioItem)other;
			result = value.equals(that.value);
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public String toString() {
		return "Radio button: " + value;
	}

}
