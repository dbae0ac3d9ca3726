package nl.gallafen.train.system;

import nl.gallafen.train.system.device.NodeTree;

/**
 * Keeps the nodes of the system.
 */
public final class NodeRegistry {

	private final NodeTree nodes = new NodeTree();

	public NodeTree getNodes() {
		return nodes;
	}
}
