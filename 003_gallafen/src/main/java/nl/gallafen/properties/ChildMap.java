/*
 * Holds a node's children, keyed by each child's own key; every method locks on this instance, and
 * the backing map is created only on the first put.
 */
package nl.gallafen.properties;

import java.util.Map;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/**
 * Thread safe map of String to Node mappings.
 */
public final class ChildMap {

	/**
	 * Stays null until the first put, and each reader treats null as empty.
	 */
	private Map<String, Node> children = null;

	public ChildMap() {
		super();
	}

	public synchronized void clear() {
		if (children != null) {
			children.clear();
		}
	}

	public synchronized int size() {
		return (children != null) ? children.size() : 0;
	}

	public synchronized Node get(final String key) {
		return (children != null) ? children.get(key) : null;
	}

	public synchronized void put(final Node child) {
		if (children == null) {
			children = MapFactory.newLinkedHashMap();
		}
		// A child whose key is already present replaces the earlier child under that key.
		children.put(child.getKey(), child);
	}

	public synchronized Node remove(final String key) {
		return (children != null) ? children.remove(key) : null;
	}

	public synchronized ImmutableList<Node> values() {
		final ImmutableList<Node> result;
		// Both a never-created map and an emptied map yield the shared empty list.
		if ((children != null) && !children.isEmpty()) {
			result = ImmutableList.ofValues(children);
		} else {
			result = ImmutableList.empty();
		}
		return result;
	}

	@Override
	public String toString() {
		return values().toString();
	}

}
