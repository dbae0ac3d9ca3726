package nl.gallafen.swing.form.field;

import java.awt.Font;

import javax.swing.JComponent;

import nl.gallafen.swing.form.ComponentProvider;

/**
 * FormComponent for user input of field values of different data types, such as text fields, combo boxes, spinners and dates.
 */
public interface FormField extends ComponentProvider {
	/**
	 * Returns the proper component associated with the input UI component.
	 * @return the component associated with the input UI component, e.g. for a combobox field the component for a field returns the combobox
	 */
	JComponent getInputComponent();

	/**
	 * Updates the field UI component to match its reference value.
	 */
	void resetToValue();

	/**
	 * Reads and returns the value currently entered in the form field.
	 * @return the value as entered in the field without validation.
	 */
    Object getCurrentValue();

    /**
	 * Updates the field and its last known value to the specified value.
	 */
    void updateValue(Object value);

	/**
	 * Takes the value currently entered in the field as its reference value.
	 */
	void commit();

	/**
	 * Determines whether the field is enabled.
	 * @return true if enabled, false otherwise
	 */
	boolean isEnabled();

	/**
	 * Enables or disables the field.
	 * @param enabled true to enable, false to disable
	 */
	void setEnabled(boolean enabled);

	/**
	 * Determines whether the field is visible.
	 * @return true if visible, false otherwise
	 */
	boolean isVisible();

	/**
	 * Shows or hides the field.
	 * @param visible true to show, false to hide
	 */
	void setVisible(boolean visible);

	/**
	 * Sets the font of the field.
	 * @param font the font to set
	 */
	void setFont(Font font);

	/**
	 * Listeners are told of value changes made by the user, not those made through updateValue.
	 */
	void addListener(FieldListener listener);

	void removeListener(FieldListener listener);

	/**
	 * Height of the component as laid out, for aligning rows.
	 */
	int getPreferredHeight();
}
