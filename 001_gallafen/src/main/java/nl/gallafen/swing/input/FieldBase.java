package nl.gallafen.swing.input;

import javax.swing.JComponent;

/**
 * Base of the inputs built around one component that is both placed in the layout and edited by
 * the user.
 */
public abstract class FieldBase extends AbstractField {

	/**
	 * @return the component to place in the layout
	 */
	@Override
	public abstract JComponent getComponent();

	/**
	 * The component the user edits is the component of the field itself.
	 */
	@Override
	public JComponent getInputComponent() {
		return getComponent();
	}
}
