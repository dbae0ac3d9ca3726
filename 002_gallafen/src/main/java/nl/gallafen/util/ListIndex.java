/*
 * Builds a lookup index over an ImmutableList and picks the shared EmptyListIndex for no elements,
 * SmallListIndex for one to four, and LargeListIndex for five or more; keyConverter goes to the
 * chosen implementation.
 */
package nl.gallafen.util;

import nl.gallafen.callback.KeyExtractor;
import nl.gallafen.train.model.Countable;

/**
 * Index over the elements of an {@link ImmutableList}.
 */
public abstract class ListIndex implements Countable {
	/**
	 * Picks an implementation by the number of elements.
	 */
	public static ListIndex create(ImmutableList elements, KeyExtractor keyConverter) {
		int size = elements.size();
		if (size == 0) {
			return EmptyListIndex.INSTANCE;
		}
		else if (size <= 4) {
			return new SmallListIndex(elements, keyConverter);
		}
		else {
			return new LargeListIndex(elements, keyConverter);
		}
	}

	abstract public boolean contains(Object key);

	abstract public int indexOf(Object object);

	abstract public Object lookup(Object key);

	abstract public boolean containsValue(Object value);

	abstract public ImmutableList list();

	public boolean isEmpty() {
		return size() == 0;
	}
}
