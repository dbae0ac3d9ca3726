package nl.gallafen.swing.form;

/**
 * Form component holding a value the user may be allowed to edit.
 */
public interface FormValueHolder {
	/**
	 * Allows or forbids the user to change the value; the component stays readable either way.
	 * @param editable true to allow editing, false for read-only
	 */
	void setEditable(boolean editable);
}
