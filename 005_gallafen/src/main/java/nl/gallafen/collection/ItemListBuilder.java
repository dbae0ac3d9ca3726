package nl.gallafen.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import nl.gallafen.util.ImmutableList;

/**
 * Collects items and hands them out as an immutable list; building empties the builder.
 */
public final class ItemListBuilder {

	public static ItemListBuilder create() {
		return new ItemListBuilder();
	}

	private final ArrayList items = new ArrayList();

	private ItemListBuilder() {
	}

	public void add(Object item) {
		items.add(item);
	}

	public void addAll(Collection collection) {
		items.addAll(collection);
	}

	public void sort(Comparator comparator) {
		items.sort(comparator);
	}

	/**
	 * The items collected so far, in their order; the builder is empty afterwards.
	 */
	public ImmutableList build() {
		ImmutableList result = ImmutableList.copyOfList(items);
		items.clear();
		return result;
	}
}
