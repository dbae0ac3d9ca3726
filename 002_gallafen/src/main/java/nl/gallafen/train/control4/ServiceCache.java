/*
 * Thread-safe map from a Class to one ResourceItem, held in a ConcurrentHashMap.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import nl.gallafen.util.ResourceItem;

/**
 * Maps a type to one item; a registered item is keyed by its own class.
 */
public final class ServiceCache {

	private final ConcurrentMap cache = new ConcurrentHashMap(2, 1f);

	public void clear() {
		
		cache.clear();
	}
	
	public void register(ResourceItem value) {
		
		if (value != null) {
			// Keyed by the exact runtime class, so lookup by a supertype or interface misses
			// unless bind is used.
			cache.put(value.getClass(), value);
		}
	}
	
	public void bind(ResourceItem key, Class type) {
		
		if (key != null) {
			cache.put(type, key);
		}
		else {
			cache.remove(type);
		}
	}

	public ResourceItem lookup(Class type) {
		
		// Returns null when nothing is bound; throws ClassCastException if the stored item is not
		// an instance of type.
		return (ResourceItem) type.cast(cache.get(type));
	}

	public void replaceBinding(ResourceItem oldKey, ResourceItem newKey, Class type) {
		
		if (newKey != null && oldKey != newKey) {
			// Replaces only while type still maps to oldKey; a null or unchanged newKey does
			// nothing.
			cache.replace(type, oldKey, newKey);
		}
	}
}
