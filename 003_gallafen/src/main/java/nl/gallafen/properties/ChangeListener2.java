package nl.gallafen.properties;

/**
 * Interface for listeners to notifications about value changes in a property tree.
 * Listeners on a node are also notified of value changes of its descendants.
 */
public interface ChangeListener2 {

	/**
	 * Notification that an element has been changed.
	 * @param node The node that has a new value.
	 */
	void valueChanged(Node node);

}
