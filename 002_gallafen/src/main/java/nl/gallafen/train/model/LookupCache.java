package nl.gallafen.train.model;

import java.util.Map;

import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ResourceItem;

/**
 * Lookup of items by name, with a local cache in front of the fallback collection
 */
public abstract class LookupCache
{
	protected final NodeCollection fallback;
	/**
	 * Made on the first register; until then lookups go straight to the fallback.
	 */
	private Map cache;

	protected LookupCache(final NodeCollection fallback) {
            this.fallback = fallback;
        }

	/**
	 * Add entry
	 * 
	 * @param item Item to add
	 */
	public final void register(final ResourceItem item)
	{
		if (cache == null) {
			cache = MapFactory.newHashMap();
		}
		// Keyed by item name; a second item with the same name replaces the first.
		cache.put(item.getName(), item);
	}

	/**
	 * Get entry
	 * 
	 * @param key Name of key to query
	 * @return Item assigned to {@code key} or {@code null} when not found
	 */
	public final ResourceItem lookup(final String key)
	{
		// A cached item wins over the fallback; a null from the cache falls through to it.
		ResourceItem item = cache != null ? (ResourceItem) cache.get(key) : null;
		if (item == null) {
			item = fallback.get(key);
		}
		return item;
	}
	
	@Override
	public String toString()
	{
		String result;
		if (cache == null) {
			result = "Map empty";
		} else {
			result = "Map size=" + cache.size();
		}
		return result;
	}
}
