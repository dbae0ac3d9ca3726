package nl.gallafen.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Static helpers that make lists.
 */
public final class ListUtil {

	private ListUtil() {
		// Only static methods
	}

	public static final <T> List<T> create(int capacity) {
		return new ArrayList<>(capacity);
	}

	/**
	 * A new list of the mapped items, in the order of the collection.
	 */
	public static final <T, R> List<R> mapCollection(Collection<? extends T> items, Function<? super T, ? extends R> mapping) {
		final List<R> result = new ArrayList<>(items.size());
		for (T item : items) {
			result.add(mapping.apply(item));
		}
		return result;
	}
}
