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

	public synchronized boolean contains(String k) {
		return entries.containsKey(k);
	}

	public synchronized Object getOrLoad(String k, Limit limit) {
		CacheEntry entry = (CacheEntry) entries.get(k);
		final Object value;
		if (entry == null || entry.isExpired(limit)) {
			value = loader.load(k, limit);
			entries.put(k, CacheEntry.ofReference(k, value, limit));
		} else {
			value = entry.getValue();
		}
		return value;
	}

	public synchronized void remove(String k) {
		entries.remove(k);
	}

	public synchronized void put(String k, Object im) {
		entries.put(k, CacheEntry.of(k, im));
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
