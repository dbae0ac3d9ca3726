/*
 * Base for immutable lists in which each key, taken from an item through the KeyProvider, appears
 * at most once. Reads delegate to the wrapped ImmutableList, while add and remove build a new list
 * through the subclass hooks withItems and empty, leaving this one unchanged. Keys are compared
 * with ==, so two equal but distinct key objects count as different keys.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.common.KeyProvider;
import nl.gallafen.train.model.Countable;
import nl.gallafen.util.ImmutableList;

/**
 * An immutable list of items with unique keys.
 * Modifications return a new list instead of changing this one.
 */
public abstract class KeyedWaitList implements Iterable, Countable {
	protected final ImmutableList items;
	protected final KeyProvider keyGetter;

	protected KeyedWaitList(ImmutableList items, KeyProvider keyGetter) {
		this.items = items;
		this.keyGetter = keyGetter;
	}

	public final boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public final Iterator iterator() {
		return items.iterator();
	}

	@Override
	public void forEach(Consumer consumer) {
		items.forEach(consumer);
	}

	@Override
	public final int size() {
		return items.size();
	}

	@Override
	public final void collectGroups(Collection collection) {
		// Adds the key of each item in list order; whether repeated keys collapse depends on the
		// collection passed in.
		items.forEach(o -> collection.add(keyOf(o)));
	}

	private Object keyOf(Object o) {
		return keyGetter.getKey(o);
	}

	public final Object first() {
		return items.isEmpty() ? null : items.getFirst();
	}

	public final Object findIndex(Object o) {
		return items.findBy(this::keyOf, o);
	}

	public final boolean containsKey(Object o) {
		// Identity comparison, consistent with indexOfKey and the uniqueness kept by add.
		return items.anyMatch(o2 -> keyOf(o2) == o);
	}

	public final int indexOfKey(Object o) {
		return items.indexWhere(o2 -> keyOf(o2) == o);
	}

	@Override
	public final int hashCode() {
		return items.hashCode();
	}

	@Override
	public final boolean equals(Object o) {
		boolean z;
		if (this == o) {
			z = true;
		} else if (o == null || getClass() != o.getClass()) {
			z = false;
		} else {
			KeyedWaitList other = (KeyedWaitList) o;
			// Requires the same concrete class and equal elements; the key provider is not
			// compared.
			z = items.sameElements(other.items);
		}
		return z;
	}

	@Override
	public String toString() {
		return "Waits: " + items;
	}

	private KeyedWaitList self() {
		return this;
	}

	protected abstract KeyedWaitList withItems(ImmutableList items);

	protected abstract KeyedWaitList empty();

	/**
	 * An empty list yields a fresh empty(), a single item is checked directly, and a missing key
	 * returns this instance unchanged.
	 */
	public final KeyedWaitList remove(Object o) {
		int size = items.size();
		if (size == 0) {
			return empty();
		}
		if (size == 1) {
			return keyOf(items.getFirst()) == o ? empty() : self();
		}
		int index = indexOfKey(o);
		return index < 0 ? self() : withItems(items.removeAt(index));
	}

	/**
	 * An existing key is replaced in place, keeping order: with [a1, b], adding a2 of key a gives
	 * [a2, b], while adding c gives [a1, b, c].
	 */
	public final KeyedWaitList add(Object o) {
		int index = indexOfKey(keyOf(o));
		if (index < 0) {
			return withItems(items.append(o));
		}
		return withItems(items.replaceAt(index, o));
	}
}
