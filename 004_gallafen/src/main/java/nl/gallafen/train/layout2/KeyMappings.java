package nl.gallafen.train.layout2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.gallafen.common.KeyStroke2;
import nl.gallafen.train.model.Configurable2;

/**
 * The keys of a switchboard, each bound to the accessory or track route it works, in the order
 * they were bound.
 */
public class KeyMappings {

	private final Map<KeyStroke2, Configurable2> mappings = new LinkedHashMap<KeyStroke2, Configurable2>();

	public KeyMappings() {
	}

	/**
	 * Binds the key to the item; a binding the key had before is replaced.
	 */
	public synchronized void put(KeyStroke2 key, Configurable2 item) {
		mappings.put(key, item);
	}

	/**
	 * The item bound to the key, or null if none is.
	 */
	public synchronized Configurable2 get(KeyStroke2 key) {
		return mappings.get(key);
	}

	/**
	 * Removes the binding of the key; returns the item it was bound to, or null.
	 */
	public synchronized Configurable2 remove(KeyStroke2 key) {
		return mappings.remove(key);
	}

	/**
	 * The key bound to the item, or null if none is.
	 */
	public synchronized KeyStroke2 findKey(Configurable2 item) {
		for (Map.Entry<KeyStroke2, Configurable2> entry : mappings.entrySet()) {
			if (entry.getValue() == item) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * The bound keys, in the order they were bound.
	 */
	public synchronized List<KeyStroke2> getKeys() {
		return new ArrayList<KeyStroke2>(mappings.keySet());
	}

	public synchronized int size() {
		return mappings.size();
	}

	public synchronized void clear() {
		mappings.clear();
	}

	/**
	 * Adds the bindings of the other mappings; a key bound in both takes the other's item.
	 */
	public void putAll(KeyMappings other) {
		Map<KeyStroke2, Configurable2> copy;
		synchronized (other) {
			copy = new LinkedHashMap<KeyStroke2, Configurable2>(other.mappings);
		}
		synchronized (this) {
			mappings.putAll(copy);
		}
	}

	/**
	 * Replaces the bindings with those of the other mappings.
	 */
	public void setKeyMappings(KeyMappings other) {
		Map<KeyStroke2, Configurable2> copy;
		synchronized (other) {
			copy = new LinkedHashMap<KeyStroke2, Configurable2>(other.mappings);
		}
		synchronized (this) {
			mappings.clear();
			mappings.putAll(copy);
		}
	}
}
