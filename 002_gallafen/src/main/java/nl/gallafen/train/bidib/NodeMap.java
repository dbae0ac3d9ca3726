package nl.gallafen.train.bidib;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import nl.gallafen.util.ImmutableList;

/**
 * The known nodes of a BiDiB system by unique id, in the order they became known. The first
 * node is the main node, the one the interface pairs with.
 */
public final class NodeMap implements NodeRegistry, Iterable<Node> {
	private final Map<NodeId, Node> nodes = new LinkedHashMap<>();

	/**
	 * Adds the node unless a node with its unique id is known already
	 *
	 * @return true if the node was added
	 */
	public synchronized boolean add(final Node node) {
		return nodes.putIfAbsent(node.getUniqueId(), node) == null;
	}

	/**
	 * Returns the node with the specified unique id, null if unknown
	 */
	public synchronized Node find(final NodeId uniqueId) {
		return nodes.get(uniqueId);
	}

	@Override
	public Node findNode(final NodeId uniqueId) {
		return find(uniqueId);
	}

	/**
	 * Returns the main node, null while no node is known
	 */
	public synchronized Node main() {
		final Iterator<Node> it = nodes.values().iterator();
		return it.hasNext() ? it.next() : null;
	}

	/**
	 * Forgets the node with the specified unique id
	 *
	 * @return the node, null if it was unknown
	 */
	public synchronized Node remove(final NodeId uniqueId) {
		return nodes.remove(uniqueId);
	}

	/**
	 * Forgets all nodes
	 */
	public synchronized void clear() {
		nodes.clear();
	}

	/**
	 * Returns the known nodes in the order they became known
	 */
	public synchronized ImmutableList all() {
		return ImmutableList.copyOfCollection(nodes.values());
	}

	/**
	 * Iterates over a snapshot of the known nodes
	 */
	@Override
	public Iterator<Node> iterator() {
		return ((Iterable<Node>) all()).iterator();
	}
}
