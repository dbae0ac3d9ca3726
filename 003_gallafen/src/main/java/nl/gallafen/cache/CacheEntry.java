/*
 * Holds one cached image, either as a strong value stored by an explicit put or behind a
 * WeakReference for loaded values, stamped with its creation time. ImageCache checks isExpired
 * against the requested Limit to decide whether to reload.
 */
package nl.gallafen.cache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class CacheEntry {

	public static CacheEntry ofReference(String key, Object value, Limit limit) {
		return new CacheEntry(key, null, value != null ? new WeakReference(value) : null, limit);
	}

	public static CacheEntry of(String key, Object value) {
		return new CacheEntry(key, value, null, Limit.UNLIMITED);
	}

	private final String key;
	private final Object value;
	private final Reference reference;
	private final Limit limit;
	private final long timestamp;

	private CacheEntry(String key, Object value, Reference reference, Limit limit) {
		this.key = key;
		this.value = value;
		this.reference = reference;
		this.limit = limit;
		this.timestamp = System.currentTimeMillis();
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return reference != null ? reference.get() : value;
	}

	public boolean isCollected() {
		return value == null && (reference == null || reference.get() == null);
	}

	/**
	 * Strong entries never expire. A weak entry expires when its stored limit covers a smaller
	 * area than the requested one. For example, a 100x100 entry requested at 200x200 gives -1 and
	 * is reloaded. It also expires when its referent has been collected. An entry whose load
	 * returned null expires 5000 ms after creation.
	 */
	public boolean isExpired(Limit limit) {
		if (value != null) {
			return false;
		}
		if (this.limit.compareArea(limit) < 0) {
			return true;
		}
        if (reference != null) {
            return reference.get() == null;
        } else {
            return System.currentTimeMillis() - timestamp > 5000L;
        }
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String toString() {
		return key;
	}
}
