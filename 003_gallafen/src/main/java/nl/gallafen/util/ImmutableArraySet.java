package nl.gallafen.util;

import java.util.Iterator;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * An immutable {@link java.util.Set} with an underlying array of elements.
 *
 * Null is allowed as one of the elements in the array.
 *
 * @param <O> type of set element
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final class ImmutableArraySet<O> extends ImmutableSet<O>
{
	// INSTANCE VARIABLES

	private final O[] elements;
	// Number of used slots, which can be up to 3 fewer than elements.length.
	private final int count;

	// CONSTRUCTORS

	/**
	 * Creates a set that uses all elements of the array without copying.
	 *
	 * @param elements the array of elements
	 */
	ImmutableArraySet(O[] elements)
	{
		// The array is kept without copying or duplicate checks. The caller must supply distinct
		// elements and must not change the array afterwards.
		this.elements = elements;
		count = elements.length;
	}

	/**
	 * Creates a set with the first `count` elements of the array.
	 *
	 * @param elements a source array of elements
	 * @param count the number of elements used
	 */
	ImmutableArraySet(O[] elements, int count)
	{
		int length = elements.length;
		assert count <= length : "Count too high";

		// Same slack rule as ImmutableArrayList: fewer than 4 unused slots keeps the caller's
		// array.
		if (length == count)				// all elements used
			this.elements = elements;
		else if (length - count < 4)		// less than 4 redundant empty items
			this.elements = elements;
		else
		{
			this.elements = (O[])new Object[count];
			System.arraycopy(elements, 0, this.elements, 0, count);
		}

		this.count = count;
	}

	// BASIC LIST ACCESS

	/**
	 * Gets the number of elements in this set.
	 */
	@Override
	public int size() { return count; }

	/**
	 * Returns `true` if the set has no elements.
	 */
	@Override
	public boolean isEmpty() { return count == 0; }

	/**
	 * Gets the first element of this set.
	 *
	 * @return the first element
	 */
	@Override
	public O first()
	{
		return elementAt(0);
	}

	/**
	 * Gets the last element of this set.
	 *
	 * @return the last element
	 */
	@Override
	public O last()
	{
		return elementAt(count-1);
	}

	/**
	 * Gets the element at `index` within this set.
	 * @param index the index of the item to retrieve
	 * @return the element found at `index`
	 */
	@Override
	public O elementAt(int index)
	{
		return elements[index];
	}

	// ITERATING

	/**
	 * Get an iterator over this immutable set.
	 * @return the iterator over this immutable set
	 */
	@Override
	public Iterator<O> iterator()
	{
		return new IndexedListIterator(this);
	}

	// SET BEHAVIOUR

	/**
	 * Returns `true` if the set contains an element equal to `value` and `false` otherwise.
	 * 
	 * @param element the element to search for
	 * @return `boolean` with `true` when found and `false` otherwise
	 */
	@Override
	public boolean contains(Object element)
	{
		return indexOfElement(element) >= 0;
	}

	public int indexOfElement(Object element) { return ArrayUtils.indexOf(elements, 0, count, element); }

	// SEQUENCE FILTER PREDICATE ACTIONS

	/**
	 * Iterate over the collection and process each element passing it to the consumer.
	 *
	 * @param process the consumer of each element
	 */
	@Override
	public void forEach(Consumer<? super O> process)
	{
		final int size = size();
		for (int i = 0; i < size; i++)
			process.accept(elementAt(i));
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
				if (filter.test(elementAt(i)))
					count++;
			}
		}
		return count;
	}

	/**
	 * Returns the first element that passes the `test` or the null value if nothing is found.
	 *
	 * <p>An element being null is allowed.
	 *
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
			e = elementAt(i);				// no exception
			if (test.test(e))
				return e;
		}
		return null;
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
	public ImmutableSet<O> filter(Predicate<? super O> filter)
	{
		if (filter == null)
			return this;
		int size = size();

		int first = -1;
		int num = 0;
		boolean test;
		for (int i = 0; i < size; i++)
		{
			test =  filter.test(elementAt(i));
			if (test)
			{
				num++;
				if (first < 0)
					first = i;
			}
		}

		if (num == 0)
			return empty();
		if (num == size)					// all items passed the filter
			return this;
		if (num == 1)
			return singleton(elementAt(first));

		// array logic for at least two elements

		O[] s = (O[])new Object[num];

		int ix = 1;
		// first is known to pass, so scanning resumes after it. The filter runs twice for later
		// elements and must answer the same both times.
		s[0] = elements[first];
		for (int i = first + 1; i < size; i++)
		{
			O e = elementAt(i);
			test = filter.test(e);
			if (test)
				s[ix++] = e;
		}
		// ix is the number of elements actually kept.
		return new ImmutableArraySet<O>(s, ix);
	}

	/**
	 * A copy of the used part of the array.
	 */
	@Override
	public Object[] toArray()
	{
		int count = this.count;
		Object[] arr = new Object[count];
		for (int i = 0; i < count; i++)
			arr[i] = elements[i];
		return arr;
	}

	/**
	 * Gets the elements of this set as an array, see {@link java.util.Collection#toArray(Object[])}.
	 */
	@Override
	public <T> T[] toArray(T[] array)
	{
		return (T[]) ArrayUtils.copyRange(array, elements, 0, count);
	}

	// MANY-TO-MANY METHODS

	@Override
	public final ImmutableSet<O> excluding(Object o)
	{
		int size = size();
		if (size == 0)
			return empty();
		// A missing element returns this set unchanged.
		int ix = ArrayUtils.indexOf(elements, 0, size, o);
		if (ix < 0)
			return this;
		if (size == 1)
			return empty();

		O[] s = (O[]) new Object[size-1];

		for (int i = 0; i < ix; i++)
			s[i] = elementAt(i);
		for (int i = ix+1; i < size; i++)
			s[i-1] = elementAt(i);
		return new ImmutableArraySet<O>(s);
	}

	public ImmutableSet<O> difference(Set<O> exclude)
	{
		if (exclude.isEmpty())
			return this;

		int size = size();
		int num = size;

		int first = -1;
		O e;
		for (int i = 0; i < size; i++)
		{
			e = elements[i];
			// Each element is looked up in exclude in this pass and again in the copy pass below.
			if (exclude.contains(e))		// to be removed
				num--;
			else
			{
				if (first < 0)
					first = i;
			}
		}
		if (num == 0)
			return empty();
		if (num == 1)
			return singleton(elementAt(first));

		O[] s = (O[]) new Object[num];

		int ix = 1;
		s[0] = elements[first];
		for (int i = first + 1; i < size; i++)
		{
			e = elements[i];						// no exception
			if (!exclude.contains(e))
				s[ix++] = e;
		}

		// ix counts the copied elements, which equals num when exclude answers the same both
		// times.
		return new ImmutableArraySet<O>(s, ix);
	}

	/**
	 * Gets a set with the elements of this set that are not in `retain` followed by all elements of `retain`.
	 * Returns this set when all elements of `retain` are already contained.
	 */
	@Override
	public ImmutableSet<O> union(Set<O> retain)
	{
		if (retain.isEmpty())
			return this;

		int size = size();
		// num starts as the combined size and drops by one for every element already in retain.
		int num = size + retain.size();

		int first = -1;
		O e;
		for (int i = 0; i < size; i++)
		{
			e = elements[i];						// no exception
			if (retain.contains(e))		// already in retain
				num--;
			else
			{
				if (first < 0)
					first = i;
			}
		}
		// num equals size only when every element of retain is already present.
		if (num == size)
			return this;

		O[] s = (O[]) new Object[num];

		num = 0;
		if (first >= 0)
		{
			s[num++] = elements[first];
			for (int i = first + 1; i < size; i++)
			{
				e = elements[i];
				if (!retain.contains(e))
					s[num++] = e;
			}
		}
		// Elements of retain follow the kept elements, in retain's iteration order.
		for (Object c : retain)
		{
			e = (O) c;
			s[num++] = e;
		}

		return new ImmutableArraySet<O>(s, num);
	}

	/**
	 * Gets a set with the elements of this set that are also in `other`, in the order of this set.
	 * Returns this set when `other` holds every element.
	 */
	@Override
	public ImmutableSet<O> intersection(Set other)
	{
		int size = size();
		O[] s = (O[]) new Object[size];

		int num = 0;
		for (int i = 0; i < size; i++)
		{
			if (other.contains(elements[i]))
				s[num++] = elements[i];
		}
		if (num == size)
			return this;
		if (num == 0)
			return ImmutableSet.empty();
		if (num == 1)
			return ImmutableSet.singleton(s[0]);

		return new ImmutableArraySet<O>(s, num);
	}

	@Override
	public ImmutableSet<O> with(O o)
	{
		int count = this.count;
		// An element already present, including null, returns this set so that no duplicate is
		// added.
		if (ArrayUtils.indexOf(elements, 0, count, o) >= 0)
			return this;

		O[] s = (O[]) new Object[count+1];
		for (int i = 0; i < count; i++)
			s[i] = elementAt(i);
		s[count] = o;
		return new ImmutableArraySet<O>(s);
	}

	@Override
	public ImmutableList<O> asList()
	{
		// ImmutableArrayList requires more than 2 elements, so a 2-element set becomes a pair.
		if (count == 2)
			return ImmutableList.pair(elementAt(0), elementAt(1));
		// The list shares this set's backing array, or a trimmed copy of it when 4 or more slots
		// are unused.
		return new ImmutableArrayList<O>(elements, count);
	}

	/**
	 * Gets the elements passing `selector`, see {@link #filter(Predicate)}.
	 */
	@Override
	public FilterableCollection<O> retain(Predicate<? super O> selector)
	{
		return filter(selector);
	}

	/**
	 * Adds `value`, see {@link #with(Object)}.
	 */
	public FilterableCollection<O> addValue(Object value)
	{
		return with((O) value);
	}

	/**
	 * Removes `value`, see {@link #excluding(Object)}.
	 */
	@Override
	public FilterableCollection<O> removeValue(Object value)
	{
		return excluding(value);
	}
}
