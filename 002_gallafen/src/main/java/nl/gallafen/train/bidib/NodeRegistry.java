package nl.gallafen.train.bidib;

/**
 * Looks up the known nodes of a BiDiB system
 */
public interface NodeRegistry {
	/**
	 * Returns the node with the specified unique id, null if unknown
	 */
	Node findNode(NodeId uniqueId);
}
