package nl.gallafen.swing.tree;

/**
 * Entry of a tree, wrapping the value that it shows.
 */
public interface TreeEntry {

	/**
	 * @return the value the entry wraps
	 */
	Object getValue();

	/**
	 * @return the depth of the entry in the tree, 0 for the root
	 */
	int getDepth();
}
