/*
 * Immutable set of one element, possibly null, whose membership uses null-safe equality.
 * Removal-like operations return the empty set or this, while growing operations copy into an
 * ImmutableArraySet, so results switch representation as size changes.
 */
package nl.gallafen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Set of a single element.
 *
 */
final class SingletonSet extends ImmutableSet {

	private final Object element;

	SingletonSet(final Object key) {
		this.element = key;
	}

	public boolean isEmpty() {
		return false;
	}

	public int size() {
		return 1;
	}

	public Object first() {
		return element;
	}

	public Object last() {
		return element;
	}
	
	public Object elementAt(final int n) {
		// Any position but 0 throws NoSuchElementException, not IndexOutOfBoundsException.
		if (n != 0)
			throw new NoSuchElementException("Single collection");
		return element;
	}

	public Iterator iterator() {
		return new SingletonSetIterator(this);
	}

	public boolean contains(final Object obj) {
		return Comparisons.equalsNullSafe(element, obj);
	}

	public void forEach(final Consumer consumer) {
		consumer.accept(element);
	}

	public Object findFirst(final Predicate filter) {
		assert filter != null : "No filter";
		final Object element = this.element;
		return filter.test(element) ? element : null;
	}

	public int countMatching(final Predicate filter) {
		return (filter != null && filter.test(element)) ? 1 : 0;
	}

	public ImmutableSet retainIf(final Predicate filter) {
		// A null filter keeps the element.
		return (filter != null && !filter.test(element)) ? empty() : this;
	}

	public Object[] toArray() {
		return new Object[] { this.element };
	}

	public Object[] toArray(final Object[] arr) {
		return ArrayUtils.setFirst(arr, element);
	}

	public ImmutableSet excluding(final Object obj) {
		return contains(obj) ? empty() : this;
	}

	public ImmutableSet intersection(final Set set) {
		// Returns this set when the given set contains the element, otherwise the empty set.
		return (set.contains(element)) ? this : empty();
	}

	public ImmutableSet with(final Object obj) {
		// A second, unequal object makes a two-element array set with this element first.
		if (contains(obj))
			return this;
		final Object[] arr = new Object[] { this.element, obj };
		return new ImmutableArraySet(arr);
	}

	public ImmutableSet union(final Set set) {
		// When the other set already holds the element, the result is just a copy of that set.
		if (set.contains(element))
			return copyOfSet(set);
		// Otherwise the array gets one extra slot: element at 0, then the set's items in its
		// iteration order, e.g. {a} with {b, c} gives [a, b, c].
		final Object[] arr = new Object[1+set.size()];
		arr[0] = element;
		int n = 1;
		for (final Object obj : set)
			arr[n++] = obj;
		return new ImmutableArraySet(arr);
	}
	
	public ImmutableList asList() {
		return ImmutableList.singleton(element);
	}

	public FilterableCollection retain(final Predicate filter) {
		return retainIf(filter);
	}

	public FilterableCollection removeValue(final Object obj) {
		return excluding(obj);
	}

	public FilterableCollection without(final Object obj) {
		// Delegates to excluding(), so the element is dropped when the argument equals it.
		return excluding(obj);
	}
	
}
