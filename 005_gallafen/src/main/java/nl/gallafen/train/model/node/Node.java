package nl.gallafen.train.model.node;

/**
 * A node of the layout tree.
 */
public interface Node {

	/**
	 * @return the parent node, or null for the root
	 */
	Node getParent();

	/**
	 * @return the position of the child among the children of this node, -1 when it is not one
	 */
	int indexOf(Node child);
}
