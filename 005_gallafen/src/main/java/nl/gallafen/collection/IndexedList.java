package nl.gallafen.collection;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import nl.gallafen.util.ImmutableList;

/**
 * Immutable list of items, indexed by a key that each item gives.
 */
public final class IndexedList {

	public static IndexedList of(ImmutableList items, Function keyOf) {
		return new IndexedList(items, keyOf);
	}

	private final ImmutableList items;
	private final Map index = new HashMap();

	private IndexedList(ImmutableList items, Function keyOf) {
		this.items = items;
		for (Object item : items) {
			// The first item with a key wins.
			index.putIfAbsent(keyOf.apply(item), item);
		}
	}

	public ImmutableList getItems() {
		return items;
	}

	public Object findByKey(Object key) {
		return index.get(key);
	}
}
