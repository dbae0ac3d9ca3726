/*
 * Pairs an option value with its transparent radio button. Equality and hash code depend on the
 * value alone, so two options with equal values are equal even though their buttons differ.
 */
package nl.gallafen.swing.input;

import javax.swing.JRadioButton;

public final class RadioOption {
	
	private final Object value;
	private final JRadioButton button;

	public RadioOption(Object value, String label) {
		this.value = value;
		this.button  = new JRadioButton(label);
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
		// A null value makes this method and equals throw NullPointerException.
		return value.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		boolean result;
		if (this == o) {
			result = true;
		} 
		else if ((o == null) || (getClass() != o.getClass())) {
			result = false;
		} 
		else {
			result = value.equals(((RadioOption)o).value);
		}
		return result;
	}

	@Override
	public String toString() {
		return "Radio button: " + value;
	}
}
