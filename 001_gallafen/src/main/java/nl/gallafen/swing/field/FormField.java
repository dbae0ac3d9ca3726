package nl.gallafen.swing.field;

import javax.swing.JComponent;

/**
 * A field of a form: an editor with an optional label, enabled and shown together.
 */
public interface FormField {

	/**
	 * @return whether the field can be edited
	 */
	boolean isFieldEnabled();

	/**
	 * Enables or disables the label and the editor together.
	 *
	 * @param enabled true to enable the field
	 */
	void setFieldEnabled(boolean enabled);

	/**
	 * @return whether the field is shown
	 */
	boolean isFieldVisible();

	/**
	 * Shows or hides the label and the editor together.
	 *
	 * @param visible true to show the field
	 */
	void setFieldVisible(boolean visible);

	/**
	 * @return the component the value is edited in
	 */
	JComponent getEditorComponent();

	/**
	 * @return the label of the field, or null when it has none
	 */
	JComponent getLabelComponent();
}
