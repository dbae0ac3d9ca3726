package nl.gallafen.util;

import java.util.HashMap;
import java.util.Map;

import nl.gallafen.callback.KeyExtractor;

/**
 * Index over many elements: a hash map from each key to the index of the first element with
 * that key.
 */
final class LargeListIndex extends SmallListIndex {

	private final Map<Object, Integer> indexes;

	LargeListIndex(ImmutableList elements, KeyExtractor keyConverter) {
		super(elements, keyConverter);
		this.indexes = new HashMap<Object, Integer>(elements.size() * 2);
		for (int i = 0; i < elements.size(); i++) {
			indexes.putIfAbsent(keyConverter.getKey(elements.get(i)), i);
		}
	}

	@Override
	public int indexOf(Object key) {
		Integer index = indexes.get(key);
		return index != null ? index : -1;
	}
}
