package nl.gallafen.swing.form.field;

/**
 * Receives changes of a field's value; the add and remove callbacks are optional.
 */
public interface FieldListener {
    /**
	 * Callback method for field notifications
	 * @param formField the changed field
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	void valueChanged(FormField formField, Object oldValue, Object newValue);
	
	/**
	 * Callback method for notifications that the listener was added
	 * @param formField the notifying field
	 */
	default void onAdded(FormField formField) {
		//allow subclasses to implement partially.
	}
	
	/**
	 * Callback method for notifications that the listener was removed
     * @param formField the notifying field
	 */
	default void onRemoved(FormField formField) {
		//allow subclasses to implement partially.
	}
}
