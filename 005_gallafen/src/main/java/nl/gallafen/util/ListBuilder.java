package nl.gallafen.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * Collects items and hands them out as an immutable list, sorted by the comparator when one is
 * set; building empties the builder.
 *
 * @param <E> item type
 */
public final class ListBuilder<E> {

	public static <E> ListBuilder<E> create() {
		return new ListBuilder<>(10);
	}

	public static <E> ListBuilder<E> create(int capacity) {
		return new ListBuilder<>(capacity);
	}

	private final ArrayList<E> items;

	private Comparator comparator;

	private ListBuilder(int capacity) {
		items = new ArrayList<>(capacity);
	}

	public void add(E item) {
		items.add(item);
	}

	public void addAll(Collection<? extends E> collection) {
		items.addAll(collection);
	}

	public int count() {
		return items.size();
	}

	/**
	 * @param comparator the order of the built list, or null to keep the order of adding
	 */
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	/**
	 * The items collected so far; the builder is empty afterwards.
	 */
	public ImmutableList<E> build() {
		if (comparator != null) {
			items.sort(comparator);
		}
		ImmutableList<E> result = ImmutableList.copyOfList(items);
		items.clear();
		return result;
	}
}
