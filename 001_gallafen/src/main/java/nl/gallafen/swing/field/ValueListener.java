package nl.gallafen.swing.field;

/**
 * Listener for the value of a field: told when it is added to a field, when the value changes and
 * when it is removed again.
 */
@FunctionalInterface
public interface ValueListener {

	/**
	 * The value of the field changed.
	 *
	 * @param factory the field whose value changed
	 * @param oldValue the value before the change
	 * @param newValue the value after the change
	 */
	void valueChanged(ComponentFactory factory, Object oldValue, Object newValue);

	/**
	 * The listener was added to the field; nothing to do by default.
	 */
	default void attach(ComponentFactory factory) {
	}

	/**
	 * The listener was removed from the field; nothing to do by default.
	 */
	default void detach(ComponentFactory factory) {
	}
}
