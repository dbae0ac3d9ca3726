package nl.gallafen.properties;

/**
 * Interface for listeners to changes in structure within the property tree.
 */
public interface StructureListener {

	/**
	 * Notification that a child node was added.
	 * @param child The added child node.
	 */
	void childAdded(Node child);

	/**
	 * Notification that a child was removed.
	 * @param child The removed child node.
	 */
	void childRemoved(Node child);

}
