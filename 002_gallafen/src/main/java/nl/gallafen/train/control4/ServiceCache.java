package nl.gallafen.train.control4;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import nl.gallafen.train.model.Item;

/**
 * Maps a type to one item, keyed by the type from the item's descriptor.
 */
public final class ServiceCache {

	/**
	 * Small map with a full load factor, for a few bindings.
	 */
	private final ConcurrentMap cache = new ConcurrentHashMap(2, 1f);

	public void clear() {
		
		cache.clear();
	}
	
	public void register(Item value) {
		
		if (value != null) {
			cache.put(value.getDescriptor().getType(), value);
		}
	}
	
	/**
	 * A null key removes the binding for the type.
	 */
	public void bind(Item key, Class type) {
		
		if (key != null) {
			cache.put(type, key);
		}
		else {
			cache.remove(type);
		}
	}

	public Item lookup(Class type) {
		
		// The cast throws if the stored item is not of the requested type; a missing type returns
		// null.
		return (Item) type.cast(cache.get(type));
	}

	public void replaceBinding(Item oldKey, Item newKey, Class type) {
		
		// Replaces only when the type is still bound to oldKey, so a newer binding is kept.
		if (newKey != null && oldKey != newKey) {
			cache.replace(type, oldKey, newKey);
		}
	}
}
