package nl.gallafen.train.model;

import java.util.Collection;

/**
 * A collection of layout items that knows its size and the groups its items
 * belong to.
 */
public interface Countable {
	int size();

	/**
	 * @return the number of items; the same as {@link #size()}.
	 */
	default int count() {
		return size();
	}

	/**
	 * Adds the groups of the items to the collection.
	 *
	 * @param collection the collection to add to.
	 */
	void collectGroups(Collection collection);
}
