package nl.gallafen.util;

import java.util.AbstractSet;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A sorted set implemented by sorted array, searched by binary search.
 *
 */
public final class SortedArraySet extends AbstractSet {

	private final CircularArrayDeque items;

	public static SortedArraySet empty() {
		return new SortedArraySet(0);
	}

	public static SortedArraySet withCapacity(final int n) {
		return new SortedArraySet(n);
	}

	private SortedArraySet(final int n) {
		this.items = CircularArrayDeque.withCapacity(n);
	}
	
	public boolean isEmpty() {
		return items.isEmpty();
	}

	public int size() {
		return items.size();
	}

	public Iterator iterator() {
		return items.iterator();
	}
	
	/**
	 * Gets element at given index. Use as inverse of {@link #indexOfElement(Comparable)}.
	 * <br/>Encapsulates access to the underlying collection.
	 *
	 * @param n position of the element in the array.
	 *
	 * @return element at the index.
	 */
	public Comparable getAt(final int n) {
		return (Comparable)items.get(n);
	}
	
	/**
	 * Verifies if the element is present in the set.
	 * Similar to {@link #indexOfElement(Comparable)} but only returns a true/false value.
	 *
	 * @param elem element to verify.
	 *
	 * @return true/false according to present/absent.
	 */
	public boolean includes(final Comparable elem) {
		return (indexOfElement(elem) >= 0);
	}

	/**
	 * Finds the index of the given element.
	 * <br>If the element is present, it returns the position of the element.
	 * If absent, it returns -(insertion point) - 1.
	 *
	 * @param elem element to find.
	 *
	 * @return position of element, or a negative value encoding the insertion point of an absent element.
	 */
	public int indexOfElement(final Comparable elem) {
		// Elements must be mutually comparable and kept in ascending order, otherwise the binary
		// search result is meaningless.
		return items.binarySearch(elem, (Comparator<Comparable>) Comparable::compareTo);
	}
	
	public boolean insert(final Comparable elem) {
		final int placement = indexOfElement(elem);
		if (placement < 0) {
			// Decodes the insertion point from the negative search result, for example -3 becomes
			// index 2.
			items.add(((-placement)-1), elem);
			return true;
		} else {
			// An equal element already exists, so it is overwritten in place, keeping the order
			// and size unchanged.
			Comparable ins = (Comparable)items.set(placement, elem);
			// Replaces the element at that position; false if the old element was null or equal
			return !(ins == null || ins.equals(elem));
		}
	}
	
	public boolean delete(final Comparable elem) {
		// A negative value means the element is absent and nothing is removed.
		final int index = indexOfElement(elem);
		if (index < 0)
			return false;
		items.remove(index);
		return true;
	}
	
	public Object[] toArray() {
		return items.toArray();
	}

	public Object[] toArray(final Object[] arr) {
		return items.toArray(arr);
	}
	
	public boolean add(final Object obj) {
		// A non-Comparable argument fails here with a ClassCastException.
		return insert((Comparable)obj);
	}

}
