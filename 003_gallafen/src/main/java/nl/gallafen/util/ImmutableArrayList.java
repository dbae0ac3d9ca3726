package nl.gallafen.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.callback.KeyExtractor;

/**
 * An immutable {@link java.util.List} and {@link ImmutableList} with an underlying array of elements.
 *
 * Nulls are allowed within the list.
 *
 * @implNote
 * Object lists with up to 2 elements are never stored here.
 *
 * @param <O> type of list element
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class ImmutableArrayList<O> extends ImmutableList<O>
{
	// INSTANCE VARIABLES

	private final Object[] elements;
	// Number of used slots. The backing array can be up to 3 slots longer than this when the
	// two-argument constructor keeps the caller's array, so loops must stop at count and not at
	// elements.length.
	private final int count;

	// CONSTRUCTORS

	/**
	 * Creates a list that uses all elements of `source` as its elements.
	 *
	 * @param source an array with more than 2 elements that is stored without copying
	 */
	ImmutableArrayList(Object[] source)
	{
		// The caller hands over the array itself. It must not change it afterwards, because this
		// list reads from the same array.
		assert source.length > 2 : "Should not use array";
		this.elements = source;
		count = source.length;
	}

	/**
	 * Creates a list with the first `size` elements of `source`.
	 *
	 * @param source a source array of elements
	 * @param size the number of elements used from `source`, more than 2
	 */
	ImmutableArrayList(Object[] source, int size)
	{
		int length = source.length;
		assert size <= length : "Count too high";
		assert size > 2 : "Should not use array with count";

		// Keeping a slightly oversized array avoids a copy. For example, a length of 10 with size
		// 8 keeps the array, while a length of 10 with size 5 copies into a new array of 5.
		if (length == size)				// all elements used
			this.elements = source;
		else if (length - size < 4)		// less than 4 redundant empty items
			this.elements = source;
		else
		{
			this.elements = new Object[size];
			System.arraycopy(source, 0, this.elements, 0, size);
		}

		// From here on count is above 2, so getFirst, getLast and lastIndex always have a valid
		// index.
		this.count = size;
	}

	// BASIC LIST ACCESS

	/**
	 * Gets the number of elements in this list.
	 */
	@Override
	public int size() { return count; }

	/**
	 * Returns `true` if the list has no elements.
	 */
	@Override
	public boolean isEmpty() { return count == 0; }

	/**
	 * Gets the first element of this list.
	 */
	@Override
	public O getFirst()
	{
		return get(0);
	}

	/**
	 * Gets the last element of this list.
	 */
	@Override
	public O getLast()
	{
		return get(count-1);
	}

	/**
	 * Gets the element at `index` within this list.
	 * @param index the index of the item to retrieve from the list
	 * @return the element found at `index` within this list
	 */
	@Override
	public O get(int index)
	{
		// Only the array bounds are checked here, not count. Callers must keep index below count,
		// or they may read a trailing unused slot.
		return (O)elements[index];
	}

	// ITERATING

	/**
	 * Get an iterator over this immutable list.
	 * @return the iterator over this immutable list
	 */
	@Override
	public Iterator<O> iterator()
	{
		return new ForwardIterator<O>(this);
	}

	/**
	 * A descending iterator that traverses all elements in the list in reverse order. The iteration is read only.
	 *
	 * @return the descending iterator over this list
	 */
	@Override
	public Iterator<O> descendingIterator()
	{
		return new DescendingIterator<O>(this);
	}
	
	@Override
	public ListIterator<O> listIterator()
	{
		return listIterator(0);
	}

	@Override
	public ListIterator<O> listIterator(int index)
	{
		int size = count;
		// An index equal to size is accepted and gives an iterator whose hasNext is false at once,
		// which allows iterating backwards from the end.
		if (index >= 0 && index <= size)		// give flexibility of giving thisList.size as start index for iterator beyond end
			return new ListIndexIterator<O>(this, index, size);
		throw new IndexOutOfBoundsException("Index: " + index);
	}
	// SET BEHAVIOUR

	/**
	 * Returns `true` if the list contains an element equal to `value` and `false` otherwise.
	 * 
	 * @param element the element to search for
	 * @return `boolean` with `true` when found and `false` otherwise
	 */
	@Override
	public boolean contains(Object element)
	{
		return indexOf(element) >= 0;
	}

	/**
	 * Returns `true` if the list contains all elements of `collection` or `false` if not.
	 *
	 * <p>The Java collection will be iterated and the result exit once a value is not found in the underlying data collection. If all values are found then will return `true`.
	 *
	 * @param collection the Java collection to check the elements of
	 * @return `true` for all elements of `collection` found in this collection, otherwise `false`
	 */
	@Override
	public boolean containsAll(Collection<?> collection)
	{
		for (Object item: collection)
			if (indexOf(item) < 0)
				return false;
		return true;
	}


	// EQUALITY

	/**
	 * Gets the hashcode for this list which is computed from the hashes of the elements in list order.
	 */
	@Override
	public int hashCode()
	{
		int hash = 1;
		final int size = count;
		for (int i = 0 ; i < size; i++)
		{
			Object e = this.elements[i];
			// This is the same formula as List.hashCode, so equal lists of other types hash the
			// same. For example, the elements 1, 2, 3 give 31*(31*(31*1+1)+2)+3 = 30817.
			hash = 31 * hash + (e == null ? 0 : e.hashCode());
		}
		return hash;
    }

    /**
     * Returns `true` if `other` is a list with the exact same elements at the exact same position otherwise `false`.
     *
     * Same elements means that the equality testing is only based on the {@link #equals(Object)} method of the element type or if both elements are null.
     *
     * @param other the other list to compare the elements with
     * @return true when both Lists match exactly otherwise false
     */
	@Override
	public boolean containsAllItems(List other)
    {
		// The size check comes first so that i.next() below never runs past the end of other.
		if (count != other.size())
			return false;
		Iterator<?> i = other.iterator();
    	final int size = count;
    	for (int n = 0 ; n < size; n++)
    	{
        	if (!Comparisons.equalsNullSafe(elements[n], i.next()))
        		return false;
        }
        return true;
    }

    // STRING

	/**
	 * Gets a string representation of this list of elements.
	 */
	@Override
	public String toString()
	{
		final int size = count;
		// For example, 10 elements start with a capacity of 4 + 10*8 = 84 characters.
		StringBuilder s = new StringBuilder(4 + size * 8);		// 8 char for estimated average of element char
		s.append('[');
		for (int n = 0 ; n < size; n++)
		{
			if (n > 0)
				s.append(", ");
			s.append(elements[n]);
		}
		s.append(']');
		return s.toString();
	}

	/**
	 * A copy of the used part of the array.
	 */
	@Override
	public Object[] toArray()
	{
		int size = count;
		Object[] arr = new Object[size];
		for (int i = 0 ; i < size; i++)
			arr[i] = elements[i];
		return arr;
	}

	/**
	 * Gets the elements of this list as an array, see {@link java.util.Collection#toArray(Object[])}.
	 *
	 * @param array   the array that will get the data copy
	 * @param <T>     a generic type that is used by the array to contain elements of the collection
	 * @return an array with the elements of this list in iteration order
	 */
	@Override
	public <T> T[] toArray(T[] array)
	{
		// Only the first count slots are copied, so trailing unused slots never leak into the
		// result.
		return (T[]) ArrayUtils.copyRange(array, elements, 0, count);
	}

	// FILTERING

	/**
	 * Gets the first index in the list that stores an equal element otherwise will return a negative value.
	 *
	 * @param targetKey the element to search for
	 * @return index of the first equal element, else a negative value
	 */
	@Override
	public int indexOf(Object targetKey)
	{
		// The search is bounded by count and not by the array length, so unused trailing slots are
		// ignored.
		return ArrayUtils.indexOf(elements, 0, count, targetKey);
	}

	/**
	 * Gets the first index in the list that stores an identical element otherwise will return a negative value.
	 * Identical key relates to the same identity meaning a reference to the same object storing the value.
	 *
	 * @param value the element value to search for
	 * @return index of the value which has identity with value else a negative value
	 */
	@Override
	public int indexOfItem(Object value)
	{
		return ArrayUtils.indexOfIdentity(elements, 0, count, value);
	}

	/**
	 * Gets the first index of an equal element within the range defined by the startIndex and the endIndex, which is exclusive and will not be searched.
	 *
	 * @param targetKey the element to search for
	 * @param startIndex the start index of the first element that will be included
	 * @param endIndex the index of the element after the last element to include
	 * @return the index found in the range offset by startIndex, otherwise -1
	 */
	@Override
	public int indexOfRange(Object targetKey, int startIndex, int endIndex)
	{
		int ix = ArrayUtils.indexOf(elements, startIndex, endIndex, targetKey);
		if (ix < 0)
			return -1;
		return startIndex + ix;
	}

	/**
	 * Gets the last index within the list that stores an equal element otherwise will return a negative value.
	 *
	 * @param targetKey the element to search for
	 * @return index of the last equal element, else a negative value
	 */
	@Override
	public int lastIndexOf(Object targetKey)
	{		// targetKey == null then index of null is the last null
		return ArrayUtils.lastIndexOf(elements, 0, count, targetKey);
	}

	/**
	 * Gets the first index in this collection which passes the test of the matcher filter.
	 * When the collection does not contain an element which passes the `matcher` then a negative number will be returned.
	 *
	 * @param matcher a non-null predicate used for sub-selecting the elements
	 * @return the index of the first element position passing the filter else -1
	 */
	@Override
	public int firstIndex(Predicate<O> matcher)
	{
		return indexFrom(0, matcher);
	}

	/**
	 * Gets the last index within this collection which passes the test of the matcher filter.
	 * When the collection does not contain an element which passes the `matcher` then -1 will be returned. Otherwise the absolute index is returned of the last occurrence in this collection.
	 *
	 * @param matcher a non-null predicate used for sub-selecting the elements
	 * @return the index of the last element position passing the filter else -1
	 */
	@Override
	public int lastIndex(Predicate<O> matcher)
	{
		return lastIndexFrom(count-1, matcher);
	}

	/**
	 * Gets the next index within this collection, starting at `start` inclusive, whose element passes the test of the `matcher` filter.
	 * When the collection does not contain a next element which passes the `matcher` then a negative number will be returned.
	 *
	 * @param start   an absolute index which must exist within this collection
	 * @param matcher a non-null predicate used for sub-selecting the elements
	 * @return the absolute index of the next matching element else -1
	 */
	@Override
	public int indexFrom(int start, Predicate<O> matcher)
	{
		assert matcher != null : "No filter";
		// These are assertions only. With assertions off, a start at or beyond count returns -1
		// without testing anything, and a negative start throws from get.
		assert start < this.count : "start index wrong";
		final int length = count;
		for (int i = start; i < length; i++)
		{
			if (matcher.test(get(i)))
				return i;
		}
		return -1;
	}

	/**
	 * Gets the previous index within this collection, starting at `start` inclusive, whose element passes the test of the `matcher` filter.
	 * When no element at or before `start` passes the `matcher` then -1 will be returned.
	 *
	 * @param start   an absolute index which must exist within this collection
	 * @param matcher a non-null predicate used for sub-selecting the elements
	 * @return the index of the previous matching element else -1
	 */
	@Override
	public int lastIndexFrom(int start, Predicate<O> matcher)
	{
		assert matcher != null : "No filter";
		assert start < count : "start index wrong";
		// The search walks down to index 0 inclusive. The start must be below count, or the loop
		// would read unused trailing slots.
		for (int i = start; i >= 0; i--)
		{
			if (matcher.test(get(i)))
				return i;
		}
		return -1;
	}

	/**
	 * Removes all elements equal to `value`, see {@link #minus(Object)}.
	 */
	@Override
	public FilterableCollection<O> removeValue(Object value)
	{
		return minus(value);
	}

	// MODIFICATION

	/**
	 * <p>
	 *     Transform the collection into another collection that contains the same elements however in reverse order therefore the first element of this collection becomes the last item in the resulting collection and so on.
	 * </p>
	 *
	 * @return list in reverse order
	 */
	@Override
	public ImmutableList<O> reversed()
	{
		Object[] s = toArray();
		for (int i = 0, j = s.length - 1; i < j; i++, j--)
		{
			Object t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		return new ImmutableArrayList<O>(s);
	}

	/**
	 * <p>
	 *     Sort elements using `keyComparator` after first applying {@link ArrayUtils#shuffle(Object[])} to a copy of the elements.
	 * </p>
	 *
	 * @param keyComparator the comparator that defines the order
	 * @return list in sorted order
	 */
	@Override
	public ImmutableList<O> sorted(Comparator<? super O> keyComparator)
	{
		Object[] s = toArray();
		ArrayUtils.shuffle(s);
		Arrays.sort(s, (Comparator<Object>)keyComparator);
		return new ImmutableArrayList<O>(s);
	}

	/**
	 * <p>
	 *     Sort elements by their natural order.
	 * </p>
	 *
	 * @return list with the elements in natural order
	 */
	@Override
	public ImmutableList<O> distinct()
	{
		Object[] s = toArray();
		Arrays.sort(s);
		return new ImmutableArrayList<O>(s);
	}

	/**
	 * <p>
	 *     Sort elements using the comparator `test`. A list with less than 2 elements is returned as is.
	 * </p>
	 * @param test the comparator that defines the order
	 * @return list in sorted order
	 */
	@Override
	public ImmutableList<O> sortedDescending(Comparator<? super O> test)
	{
		if (this.size() < 2)
			return this;
		Object[] s = toArray();
		Arrays.sort(s, ((Comparator<Object>)test).reversed());
		return new ImmutableArrayList<O>(s);
	}

	/**
	 * Ranks this immutable list as though it's a sorted collection using binary rank search and returns the absolute position where the key of the search item value `t` will be found in the collection. If no item with that key can be found then the binary search will return the location that item would've been inserted.
	 * A negative value indicates the absolute position where the item would've been inserted therefore the absolute value minus one indicates the element that will have the next higher key.
	 * The rank that is returned can be used to insert elements into the immutable list set at a physical index position, which could reflect a logical position.
	 *
	 *
	 * @param targetKey the item value that will be matched with this set using the same key comparator used to sort the list
	 * @return the physical index of the item or the location where it should be inseted when item can't be found
	 */
	@Override
	public int rank(Comparable targetKey, KeyExtractor keyExtractor)
	{	// returns absolute location of the key or the location where the absolute key match should be inserted
		// The list must already be sorted ascending by the key from keyExtractor, or the result is
		// meaningless.
		int low = 0;
		int high = count - 1;

		while (low <= high) {
			// The unsigned shift keeps the midpoint correct even if low + high overflows int.
			int mid = (low + high) >>> 1;
			Object opt = keyExtractor.getKey(get(mid));
			Comparable key = (Comparable)opt;
			int cmp = key.compareTo(targetKey);

			if (cmp < 0) {
				low = mid + 1;
			} else if (cmp > 0) {
				high = mid - 1;
			} else {
				return mid; // key found at mid
			}
		}
		// key not found
		return -(low + 1);  // values found only from index location low upwards
    }
	/**
	 * A clone of this collection will be returned where the element at `at` is replaced with `element`.
	 *
	 * @param at the index position of an existing element to replace
	 * @param element the new element to replace the element at `at`
	 * @return a collection with the replaced element
	 * @throws IndexOutOfBoundsException when `at` is negative or not less than the number of elements
	 */
	@Override
	public ImmutableList<O> replaceAt(int at, O element)
	{
		final int size = this.size();
		if (at < 0 || at >= size)
			throw new IndexOutOfBoundsException();

		if (size == 1)
			return singleton(element);

		// ARRAY has at least 3 elements

		Object[] s = new Object[size];

		// Elements are copied around the replaced slot into a fresh array, so this list stays
		// unchanged.
		for (int i = 0; i < at; i++)
			s[i] = elements[i];
		s[at] = element;
		for (int i = at+1; i < size; i++)
			s[i] = elements[i];
		return new ImmutableArrayList<>(s);
	}

	/**
	 * A clone of this collection will be returned where any element which is equal to the `remove` value or null for a null `remove` parameter will be removed from the resulting collection.
	 * If there is no element equal to the value then this collection is returned.
	 *
	 * @param remove the element value, which is null when the parameter is null, that all equal values will be removed from the returned collection
	 * @return a new collection without the removed elements, or this collection
	 */
	@Override
	public ImmutableList<O> minus(Object remove)
	{
		final int size = this.count;

		// first remembers the earliest match. Everything before it is copied in one block, and
		// first is later reused as the write position.
		int first = -1;
		// find index with matching key
		int num = 0;			// number of elements with equal key
		if (remove == null)			// outcome is smaller collection or this
		{
			for (int n = 0; n < size; n++)
			{
				if ((O)elements[n] == null)
				{
					num++;
					if (first < 0)		// first null for key value
						first = n;
				}
			}
		}
		else						// outcome is smaller collection or this
		{
			for (int n = 0; n < size; n++)
			{
				if (remove.equals((O) elements[n]))
				{
					num++;
					if (first < 0)		// first match for key value
						first = n;
				}
			}
		}
		if (num == 0)
			return this;
		// A single match is delegated to removeAt, which also handles shrinking to a pair.
		if (num == 1)
			return removeAt(first);

		final int newSize = size - num;
		if (newSize == 0)
			return empty();

		// When exactly one element survives, it is returned as a singleton; that element may
		// itself be null when removing a non-null value.
		if (newSize == 1)						// one element may be null
		{
			if (remove == null)
			{
				for (int n = 0; n < size; n++)
				{
					O e = get(n);
					if (e != null)
						return singleton(e);
				}
			}
			else
			{
				for (int n = 0; n < size; n++)
				{
					O e = get(n);
					if (!remove.equals(e))
						return singleton(e);
				}
			}
		}

		if (newSize == 1)
		{
			if (remove == null)
			{
				for (int n = 0; n < size; n++)
				{
					O e = get(n);
					if (e != null)
						return singleton(e);
				}
			}
			else
			{
				for (int n = 0; n < size; n++)
				{
					O e = get(n);
					if (!remove.equals(e))
						return singleton(e);
				}
			}
		}

		Object[] s = new Object[newSize];
		// No element before first matches, so the prefix is copied unchanged. From here on first
		// serves as the next write index.
		System.arraycopy(elements, 0, s, 0, first);		// elements before the first match are kept

		if (remove == null)					// outcome is array with at least 2
		{
			for (int n = first + 1; n < this.count; n++)
			{
				O o = (O)elements[n];
				if (o != null)
					s[first++] = o;
			}
		}
		else
		{
			for (int n = first + 1; n < size; n++)
			{
				O o = (O)elements[n];
				if (!remove.equals(o))
					s[first++] = o;
			}
		}
		// At this point first equals the number of kept elements, which is at least 2. Exactly two
		// are returned as a pair, because this class holds more than 2.
		if (first == 2)
			return pair((O)s[0], (O)s[1]);
		return new ImmutableArrayList<O>(s, first);
	}

	/**
	 * This removal at index will not produce an element of O to be returned, which has the advantage that the item can safely be null.
	 * If the index is beyond the last element then this list is returned.
	 *
	 * @param ix an index position of an element in the list
	 * @return a collection without the element at `ix`, or this collection when `ix` is beyond the last element
	 */
	@Override
	public ImmutableList<O> removeAt(int ix)
	{
		int lastIx = count - 1;
		// An index beyond the last element returns this list. A negative index is not checked
		// here.
		if (ix > lastIx)
			return this;
		if (lastIx == 0)
			return empty();

		if (lastIx == 1)
			return singleton(get(1-ix));
		// A list of 3 shrinks to a pair. For example, removeAt(1) of [a, b, c] gives pair(a, c).
		if (lastIx == 2)
		{
			if (ix == 0)
				return pair(get(1), get(2));
			if (ix == 1)
				return pair(get(0), get(2));
			return pair(get(0), get(1));
		}

		// more than 2 elements remain

		Object[] s = new Object[lastIx];

		// Elements after ix shift down one slot, so s is completely filled with lastIx elements.
		for (int i = 0; i < ix; i++)		// does not include elements[ix]
			s[i] = (O)elements[i];
		for (int i = ix; i < lastIx; i++)
			s[i] = (O)elements[i+1];
		return new ImmutableArrayList<O>(s, lastIx);
	}

	// SEQUENCE FILTER PREDICATE ACTIONS

	/**
	 * Iterate over the collection and process each element passing it to the consumer.
	 * Elements are processed in iteration order or for FIFO sequence lists in L -> R order.
	 *
	 * @param process the consumer of each element
	 */
	@Override
	public void forEach(Consumer<? super O> process)
	{
		final int size = size();
		for (int i = 0; i < size; i++)
			process.accept(get(i));
	}

	/**
	 * Iterate over the collection and process each element passing it to the consumer.
	 * Elements are processed in reverse iteration order or for FIFO sequence lists in L <- R order.
	 * This corresponds to the last element of the list being processed first.
	 *
	 * @param process the consumer of each element
	 */
	@Override
	public void forEachItem(Consumer<? super O> process)
	{
		for (int i = size()-1; i >= 0; i--)
			process.accept(get(i));
	}

	/**
	 * Iterate over the collection and process each element that passes the filter by offering it to the consumer.
	 * Elements are processed in iteration order or for FIFO sequence lists in L -> R order.
	 *
	 * @param filter the selection of elements to process
	 * @param process the consumer of each selected element
	 * @return the number of processed elements
	 */
	@Override
	public int forEachMatching(Predicate<? super O> filter, Consumer<? super O> process)
	{
		// This local count shadows the field and counts the elements that were processed.
		int count = 0;
		final int length = size();
		O e;
		boolean test;
		for (int i = 0; i < length; i++)
		{
			e = get(i);
			test = filter.test(e);
			if (test)
			{
				process.accept(e);
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts the number of elements within this collection that pass the filter.
	 * When the filter is null then the result is zero.
	 *
	 * @param filter the selection of elements to count
	 * @return the number of elements passing the filter
	 */
	@Override
	public int countMatching(Predicate<? super O> filter)
	{
		int count = 0;
		if (filter != null)
		{
			final int length = size();
			for (int i = 0; i < length; i++)
			{
				if (filter.test(get(i)))
					count++;
			}
		}
		return count;
	}

	/**
	 * Returns `true` only when all elements of this collection pass the `test`.
	 * A null `test` returns false.
	 *
	 * @param test a non-null condition
	 * @return true only when test passes for all elements or for an empty list
	 */
	@Override
	public boolean allMatch(Predicate<? super O> test)
	{
		if (test == null)
		    return false;
		final int length = size();
		for (int i = 0; i < length; i++)
		{
			if (!test.test(get(i)))
				return false;
		}
		return true;
	}

	/**
	 * <p>
	 *     Gets the first element for which the result of `task` is equal to `initialOrStartWith`, or null if there is none.
	 * </p>
	 * @param task the function applied to each element
	 * @param initialOrStartWith the value to compare the function results with
	 * @return the first matching element or null
	 */
	@Override
	public O reduce(Function<Object, ?> task, O initialOrStartWith)
	{
		assert task != null : "No function";
		final int length = size();
		for (int i = 0; i < length; i++)
		{
			O e = get(i);
			Object o = task.apply(e);
			if (o != null)
			{
				if (o.equals(initialOrStartWith))
					return e;
			}
		}
		return null;
	}

	/**
	 * <p>
	 *     Returns the first element that passes the `test` or the null value if nothing is found.
	 * </p>
	 * @param test a non-null condition
	 * @return the first passing element or null
	 */
	@Override
	public O findFirst(Predicate<? super O> test)
	{
		assert test != null : "No filter";
		final int length = size();
		O e;
		for (int i = 0; i < length; i++)
		{
			e = get(i);				// no exception
			if (test.test(e))
				return e;
		}
		return null;
	}

	/**
	 * <p>
	 *     Returns the last element that passes the `test` or the null value if nothing is found.
	 * </p>
	 * @param test a non-null condition
	 * @return the last passing element or null
	 */
	@Override
	public O findLast(Predicate<? super O> test)
	{
		assert test != null : "No filter";
		final int length = size();
		O e;
		for (int i = length-1; i >= 0; i--)
		{
			e = get(i);				// no exception
			if (test.test(e))
				return e;
		}
		return null;
	}

	/**
	 * Gets the first element passing both `test` and `focus`, otherwise the first element passing `test` or null.
	 *
	 * @param test the selection of elements
	 * @param focus the preferred sub selection of the selected elements
	 * @return the found element or null
	 */
	@Override
	public O findRange(Predicate<? super O> test, Predicate<? super O> focus)
	{
		assert test != null : "No filter";
		assert focus != null : "No sub select";
		O found = null;
		final int size = size();
		boolean inRange, match;
		O e;
		for (int i = 0; i < size; i++)
		{
			e = get(i);
			inRange = test.test(e);
			if (inRange)
			{
				match = focus.test(e);
				if (match)
					return e;
				if (found == null)
					found = e;
			}
		}
		return found;
	}

	/**
	 * Returns a collection containing all and only elements of the original collection which satisfy the given predicate.
	 *
	 * <p>
	 *     When no elements are included then an empty collection is returned. If all elements pass the filter or the filter is null then this collection is returned.
	 * </p>
	 *
	 * @param filter the condition for the elements to keep
	 * @return an immutable collection which is equivalent to the original collection or with less elements
	 */
	@Override
	public ImmutableList<O> filter(Predicate<? super O> filter)
	{
		// A null filter keeps every element, so this list is returned.
		if (filter == null)
			return this;
		int size = size();

		// size > 2
		int first = -1, last = -1;
		int num = 0;
		boolean test;
		for (int i = 0; i < size; i++)
		{
			test =  filter.test(get(i));
			if (test)
			{
				num++;
				if (first < 0)
					first = i;
				last = i;
			}
		}

		if (num == 0)
			return empty();
		// When every element passes, this immutable list is shared instead of copied.
		if (num == size)					// all items passed the filter
			return this;
		if (num == 1)
			return (ImmutableList<O>) singleton(get(first));

		if (num == 2)
			return (ImmutableList<O>) pair(get(first), get(last));

		// array logic for more than two elements between first and last

		Object[] s = new Object[num];

		// first and last are known to pass, so only the elements between them are tested again.
		// The filter is therefore called twice for those elements and must give the same answer
		// each time.
		int ix = 1;
		s[0] = get(first);
		for (int i = first + 1; i < last; i++)
		{
			O e = get(i);
			test = filter.test(e);
			if (test)
				s[ix++] = e;
		}
		s[ix++] = get(last);
		// ix equals num only when the filter gives the same answer on both passes.
		return new ImmutableArrayList<O>(s, ix);
	}

	/**
	 * Returns a collection of the elements passing `selector`, each transformed with `operation`, in order of iteration.
	 *
	 * @param selector the condition for the elements to keep
	 * @param operation the transformation of the kept elements
	 * @return an immutable collection with the transformed kept elements
	 */
	@Override
	public ImmutableList<O> filterMap(Predicate<? super O> selector, Function<? super O, ? extends O> operation)
	{
		assert selector != null : "Filter must be non-null";
		assert operation != null : "Function must be non-null";
		final int size = size();
		int first = -1, last = -1, num = 0;
		boolean test;
		for (int i = 0; i < size; i++)
		{
			test =  selector.test(get(i));
			if (test)
			{
				num++;
				if (first < 0)
					first = i;
				last = i;
			}
		}
		if (num == 0)
			return empty();
		if (num == 1)
			return singleton(operation.apply(get(first)));
		if (num == 2)
		{
			O firstItem = get(first);
			O lastItem = get(last);
			return (ImmutableList<O>) pair(operation.apply(firstItem), operation.apply(lastItem));
		}

		Object[] s = new Object[num];

		// When every element passes, the second round of selector tests is skipped.
		if (num == size)
			for (int i = 0; i < size; i++)
				s[i] = operation.apply(get(i));
		else
		{
			int ix = 1;
			s[0] = operation.apply(get(first));
			for (int i = first + 1; i < last; i++)
			{
				O el = get(i);
				test = selector.test(el);
				if (test)
					s[ix++] = operation.apply(el);
			}
			s[ix++] = operation.apply(get(last));
		}
		// The result is sized by num. If the selector answers differently on the second pass, some
		// slots stay null.
		return new ImmutableArrayList<>(s, num);
	}

	/**
	 * Returns a collection that results by applying a transformation to each element in order of iteration.
	 *
	 * @param operator a mapping operation that transforms the elements
	 * @return an immutable collection with the transformed elements
	 */
	@Override
	public <R> ImmutableList<R> map(Function<? super O, ? extends R> operator)
	{
		assert operator != null : "Function must be non-null";
		final int size = count;
		Object[] s = new Object[size];

		for (int i = 0; i < size; i++)
			s[i] = operator.apply(get(i));
		return new ImmutableArrayList<R>(s);
	}

	/**
	 * Returns a collection that results by applying a transformation with the `operator` to each element in order of iteration.
	 *
	 * @param operator a transformation operation that can mutate the elements
	 * @return an immutable collection with the values taken from the transformation of the original elements, or this collection when no element is replaced by another instance
	 */
	@Override
	public ImmutableList<O> mapEach(UnaryOperator<O> operator)
	{
		assert operator != null : "Operator must be non-null";
		final int size = count;
		O value = null;
		int first = -1;
		for (int i = 0; i < size; i++)
		{
			value = (O) elements[i];				// no exception
			value = operator.apply(value);
			// Elements are compared by identity, so an operator that returns an equal but new
			// instance still counts as a change.
			if (value != elements[i])
			{
				first = i;
				break;
			}
		}
		if (first < 0)
			return this;
		// first >= 0

		Object[] s = new Object[size];

		// Elements before first came back from the operator as the same instances, so the
		// originals are copied. Only elements from first on are mapped again, and value already
		// holds the mapped result for first.
		if (first != 0)
			System.arraycopy(elements, 0, s, 0, first);

		s[first] = value;
		for (int i = first+1; i < size; i++)
			s[i] = operator.apply((O)elements[i]);
		return new ImmutableArrayList<O>(s);
	}

	/**
	 * Returns the elements transformed with `operator` in order of iteration.
	 *
	 * @param operator the transformation of each element
	 * @return the transformed elements in their order, or this collection when empty
	 */
	@Override
	public ImmutableList<O> transform(UnaryOperator<O> operator)
	{
		int size = size();
		if (size == 0)
			return this;

		Object[] s = new Object[size];

		for (int i = 0; i < size; i++)
			s[i] = operator.apply(get(i));
		return new ImmutableArrayList<O>(s);
	}

	/**
	 * <p>
	 *     Flat map transforms each element of this collection with the `operator` and returns a flat collection of all elements transformed. Therefore each element of the original collection is broadcast to zero-to-many times to the collection.
	 *     When one mapped list holds all elements then that list is returned.
	 * </p>
	 *
	 * @param operator the mapping of each element to a list
	 * @return the concatenation of all mapped lists
	 */
	@Override
	public ImmutableList<O> flatMap(Function<? super O, ? extends O> operator)
	{
		// The operator must return an ImmutableList for each element. The casts rely on that, and
		// iterating over mapped would fail otherwise.
		ImmutableList<ImmutableList<O>> mapped = (ImmutableList<ImmutableList<O>>) this.map((Function)operator);

		int total = 0, maxSize = 0;
		ImmutableList maxChunk = ImmutableList.empty();
		int cs;
		for (ImmutableList<O> chunk : mapped)
		{
			cs = chunk.size();
			total += cs;
			if (cs > maxSize)
			{
				maxSize = cs;
				maxChunk = chunk;
			}
		}
		// An empty result returns the empty list. When one chunk holds every element, that chunk
		// is returned as is, without building a new list.
		if (total == 0 || total == maxSize)
			return maxChunk;

		ObjectList buffer = ObjectList.withCapacity(total);
		// Chunks are appended in list order, and each chunk keeps its own order.
		mapped.forEach(chunk -> chunk.forEach(buffer::add));
		return buffer.toImmutable();
	}

	/**
	 * Gets the elements passing `selector`, see {@link #filter(Predicate)}.
	 */
	@Override
	public FilterableCollection<O> retain(Predicate<? super O> selector)
	{
		return filter(selector);
	}

}
