package nl.gallafen.swing.input;

import javax.swing.JComponent;

/**
 * An input of a form: an optional label component and the component the user edits, enabled and
 * shown together.
 */
public interface Input {

	/**
	 * @return the label of the input, or null when it has none
	 */
	JComponent getLabelComponent();

	/**
	 * @return the component the user edits
	 */
	JComponent getInputComponent();

	/**
	 * @return the component the user edits, for placing it in a layout
	 */
	/**
	 * The same as {@link #getLabelComponent()}.
	 */
	default JComponent getCaption() {
		return getLabelComponent();
	}

	/**
	 * The same as {@link #getInputComponent()}.
	 */
	default JComponent getInput() {
		return getInputComponent();
	}

	default JComponent getField() {
		return getInputComponent();
	}

	boolean isEnabled();

	void setEnabled(boolean enabled);

	boolean isVisible();

	void setVisible(boolean visible);
}
