/*
 * Maps keys to CacheEntry objects behind one lock, loading through the Loader on a miss or an
 * expired entry. Loaded values are stored weakly with the requested Limit. Values passed to put
 * are held strongly.
 */
package nl.gallafen.cache;

import java.util.Map;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/* Cache at JVM level */
public final class ImageCache {

	public static final ImageCache create(Loader loader, int capacity) {
		return new ImageCache(loader, capacity);
	}

	private final Loader loader;
	private final Map entries;

	private ImageCache(Loader loader, int capacity) {
		this.loader = loader;
		this.entries = MapFactory.newHashMapWithCapacity(capacity);
	}

	public synchronized boolean contains(String key) {
		return entries.containsKey(key);
	}

	/**
	 * The loader runs while the lock is held, so concurrent loads are serialized. A null load
	 * result is still stored, and isExpired then retries it after five seconds.
	 */
	public synchronized Object getOrLoad(String key, Limit limit) {
		CacheEntry entry = (CacheEntry) entries.get(key);
		final Object value;
		if (entry == null || entry.isExpired(limit)) {
			value = loader.load(key, limit);
			entries.put(key, CacheEntry.ofReference(key, value, limit));
		} else {
			value = entry.getValue();
		}
		return value;
	}

	public synchronized void remove(String key) {
		entries.remove(key);
	}

	public synchronized void put(String key, Object image) {
		entries.put(key, CacheEntry.of(key, image));
	}

	public synchronized void clear() {
            entries.clear();
	}

	public synchronized ImmutableList snapshot() {
		return ImmutableList.ofValues(entries);
	}

	public String toString() {
	    final ImmutableList images = snapshot();
	    return "Cached images (" + images.size() + ") = " + images;
	}
}
