package nl.gallafen.util;

import java.util.Collection;

import nl.gallafen.callback.KeyExtractor;

/**
 * Index over a few elements: the keys are kept in list order and searched one by one.
 * When two elements have the same key, the first one is found.
 */
class SmallListIndex extends ListIndex {

	private final ImmutableList elements;
	private final Object[] keys;

	SmallListIndex(ImmutableList elements, KeyExtractor keyConverter) {
		this.elements = elements;
		this.keys = new Object[elements.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keyConverter.getKey(elements.get(i));
		}
	}

	@Override
	public boolean contains(Object key) {
		return indexOf(key) >= 0;
	}

	/**
	 * @return the index of the first element with the key, or -1.
	 */
	@Override
	public int indexOf(Object key) {
		for (int i = 0; i < keys.length; i++) {
			if (key == null ? keys[i] == null : key.equals(keys[i])) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object lookup(Object key) {
		int index = indexOf(key);
		return index >= 0 ? elements.get(index) : null;
	}

	@Override
	public boolean containsValue(Object value) {
		return elements.contains(value);
	}

	@Override
	public ImmutableList list() {
		return elements;
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public void collectGroups(Collection collection) {
		collection.addAll(elements);
	}
}
