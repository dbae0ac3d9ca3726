package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one kind of the layout, read from the list that holds them.
 */
@FunctionalInterface
public interface KindItems<T> extends Iterable<T> {

	/**
	 * @return the items in the order of the list, as a new list
	 */
	default List<T> getItems() {
		List<T> items = new ArrayList<>();
		forEach(items::add);
		return items;
	}

	/**
	 * The number of items, counted by going through them.
	 */
	/**
	 * As {@link #getItems()}.
	 */
	default List<T> all() {
		return getItems();
	}

	/**
	 * As {@link #getItems()}.
	 */
	default List<T> items() {
		return getItems();
	}

	default int count() {
		int n = 0;
		for (T item : this) {
			n++;
		}
		return n;
	}
}
