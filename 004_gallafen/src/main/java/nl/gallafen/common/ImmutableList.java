/*
 * Read-only list that is never changed in place; each change returns another ImmutableList. The
 * static factories pick the representation from the element count: zero elements give the shared
 * EmptyList instance, one gives a SingletonList, and two or more a ReadOnlyArrayList over an
 * array. The derived lists (slice, append, insert, without, filter and the rest) are built by
 * reading this list through the subclass's size() and get(i), so the same code serves every
 * representation. The List mutator methods declared here all throw UnsupportedOperationException
 * through rejectMutation.
 */
package nl.gallafen.common;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.RandomAccess;

/**
 * Immutable Array List.
 */
public abstract class ImmutableList implements Serializable, List, RandomAccess, DecoderSet {
    private static final long serialVersionUID = 2903000342804588786L;

    public static final ImmutableList empty() {
        return EmptyList.instance();
    }

    public static final ImmutableList emptyTyped(final Class clasz) {
        return EmptyList.instance();
    }

    public static final ImmutableList of(final Object element) {
        return new SingletonList(element);
    }

    /**
     * A null array is treated like an empty one; e.g. ofArray() gives empty(), ofArray(x) a
     * SingletonList and ofArray(x, y) a ReadOnlyArrayList.
     */
    public static final ImmutableList ofArray(final Object... elements) {
        final int size = elements != null ? elements.length : 0;
        if (size == 0) {
            return empty();
        }
        if (size == 1) {
            return of(elements[0]);
        }
        return new ReadOnlyArrayList(elements);
    }

    /**
     * Takes length elements starting at offset. The array is passed on as is only when the range
     * covers all of it; otherwise the range is copied into a new array of exactly length slots.
     * E.g. offset 2 and length 3 on a 10-element array copies elements 2, 3 and 4. Bounds are not
     * checked first, so a bad offset surfaces as ArrayIndexOutOfBoundsException during the copy.
     */
    public static final ImmutableList ofArrayRange(final Object[] elements, final int offset, final int length) {
        if (length == 0) {
            return empty();
        }
        if (length == 1) {
            return of(elements[offset]);
        }
        if (offset == 0 && elements.length == length) {
            return new ReadOnlyArrayList(elements);
        } else {
            final Object[] dest = new Object[length];
            for (int i = 0; i < length; i++) {
                dest[i] = elements[offset + i];
            }
            return new ReadOnlyArrayList(dest);
        }
    }

    /**
     * Calls source.elementAt once for each index from 0 to size - 1, in order; a size of 0 never
     * touches the source.
     */
    public static final ImmutableList ofIndexed(final ElementSource source, final int size) {
        if (size == 0) {
            return empty();
        } else if (size == 1) {
            return of(source.elementAt(0));
        } else {
            final Object[] elements = new Object[size];
            for (int i = 0; i < size; i++) {
                elements[i] = source.elementAt(i);
            }
            return new ReadOnlyArrayList(elements);
        }
    }

    /**
     * Works like ofIndexed, but an IOException from the source stops the build and propagates to
     * the caller, and no list is returned.
     */
    public static final ImmutableList ofIndexedThrowing(final ThrowingElementSource source, final int size) throws IOException {
        if (size == 0) {
            return empty();
        } else if (size == 1) {
            return of(source.elementAt(0));
        } else {
            final Object[] elements = new Object[size];
            for (int i = 0; i < size; i++) {
                elements[i] = source.elementAt(i);
            }
            return new ReadOnlyArrayList(elements);
        }
    }

    /**
     * Null and empty both give empty(), and an ImmutableList comes back as the same object. A
     * single element is read with get(0) for a List and through the iterator for any other
     * collection. Larger collections are captured through toArray, in the collection's iteration
     * order.
     */
    public static final ImmutableList copyOf(final Collection collection) {
        if (collection == null || collection.isEmpty()) {
            return empty();
        } else if (collection instanceof ImmutableList) {
            return (ImmutableList)collection;
        } else if (collection.size() == 1) {
            return of(collection instanceof List ? ((List)collection).get(0) : collection.iterator().next());
        } else {
            return new ReadOnlyArrayList(collection.toArray());
        }
    }

    /**
     * The size test comes before the ImmutableList shortcut, so an empty ImmutableList still
     * yields the shared empty() instance.
     */
    public static final ImmutableList copyOfList(final List list) {
        final int size = list != null ? list.size() : 0;
        if (size == 0) {
            return empty();
        }
        if (list instanceof ImmutableList) {
            return (ImmutableList)list;
        }
        if (size == 1) {
            return of(list.get(0));
        } else {
            return new ReadOnlyArrayList(list.toArray());
        }
    }

    /**
     * A null builder counts as empty; otherwise the builder's current contents are read through
     * elementAt(0) or toArray at the moment of the call.
     */
    public static final ImmutableList copyOfBuilder(final ListBuilder builder) {
        final int size = builder != null ? builder.size() : 0;
        if (size == 0) {
            return empty();
        }
        if (size == 1) {
            return of(builder.elementAt(0));
        } else {
            return new ReadOnlyArrayList(builder.toArray());
        }
    }

    public abstract Object first();
    public abstract Object last();
    public abstract int hashCode();

    /**
     * Equal to any List with the same contents, judged by the subclass's contentEquals, so this
     * list can equal a mutable list that holds the same elements; anything that is not a List is
     * unequal.
     */
    @Override
    public final boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof List) {
            return contentEquals((List)other);
        }
        return false;
    }

    protected abstract boolean contentEquals(final List other);

    /**
     * Checks the sizes first and then compares element by element with Equality.equalObjects;
     * other must not be null, because its size is read.
     */
    public final boolean equalsImmutable(final ImmutableList other) {
        if (this == other) {
            return true;
        }
        final int len = size();
        if (len != other.size()) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (!Equality.equalObjects(get(i), other.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when other holds this list's elements in reverse order: element last - i here is
     * compared with element i there. E.g. [a, b, c] against [c, b, a] pairs c with c, b with b and
     * a with a.
     */
    public final boolean equalsReversed(final ImmutableList other) {
        final int len = size();
        if (len != other.size()) {
            return false;
        }
        final int last = len - 1;
        for (int i = 0; i < len; i++) {
            if (!Equality.equalObjects(get(last - i), other.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty prefix always matches, and a prefix longer than this list never does.
     */
    public final boolean startsWith(final ImmutableList other) {
        final int len = other.size();
        if (len == 0) {
            return true;
        }
        if (len > size()) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (!Equality.equalObjects(get(i), other.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares other with the last len elements, starting at offset size - len; e.g. size 5 and
     * len 2 compares indices 3 and 4 here with 0 and 1 in other.
     */
    public final boolean endsWith(final ImmutableList other) {
        final int len = other.size();
        if (len == 0) {
            return true;
        }
        final int size = size();
        if (len > size) {
            return false;
        }
        final int offset = size - len;
        for (int i = 0; i < len; i++) {
            if (!Equality.equalObjects(get(offset + i), other.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new mutable builder, sized for this list's element count and filled in index
     * order.
     */
    public ListBuilder toBuilder() {
        final int len = size();
        final ListBuilder builder = ListBuilder.withCapacity(len);
        for (int i = 0; i < len; i++) {
            builder.add(get(i));
        }
        return builder;
    }

    /**
     * Half-open range: slice(1, 3) on [a, b, c, d] gives [b, c]. Indices are checked only by the
     * subclass's get.
     */
    public final ImmutableList slice(final int fromIndex, final int toIndex) {
        final int newSize = toIndex - fromIndex;
        if (newSize == 0) {
            return empty();
        }
        if (newSize == 1) {
            return of(get(fromIndex));
        }
        final Object[] elements = new Object[newSize];
        for (int i = 0; i < newSize; i++) {
            elements[i] = get(fromIndex + i);
        }
        return new ReadOnlyArrayList(elements);
    }

    /**
     * The new element goes to index 0, and the existing elements move up by one.
     */
    public final ImmutableList prepend(final Object element) {
        final int size = size();
        if (size == 0) {
            return of(element);
        }
        final Object[] elements = new Object[size + 1];
        elements[0] = element;
        for (int i = 0; i < size; i++) {
            elements[1 + i] = get(i);
        }
        return new ReadOnlyArrayList(elements);
    }

    public final ImmutableList with(final Object element) {
        return append(element);
    }

    public final ImmutableList append(final Object element) {
        final int size = size();
        if (size == 0) {
            return of(element);
        }
        final Object[] elements = new Object[size + 1];
        for (int i = 0; i < size; i++) {
            elements[i] = get(i);
        }
        elements[size] = element;
        return new ReadOnlyArrayList(elements);
    }

    /**
     * index may equal size, which appends; any index outside 0..size throws before anything is
     * copied. E.g. insert(1, x) on [a, b] copies a, puts x at 1, then puts b at 2.
     */
    public final ImmutableList insert(final int index, final Object element) {
        final int size = size();
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException();
        }
        if (size == 0) {
            return of(element);
        }
        final Object[] elements = new Object[size + 1];
        for (int i = 0; i < index; i++) {
            elements[i] = get(i);
        }
        elements[index] = element;
        for (int i = index; i < size; i++) {
            elements[1 + i] = get(i);
        }
        return new ReadOnlyArrayList(elements);
    }

    /**
     * An empty collection returns this list unchanged. An empty list hands the work to copyOf, so
     * copyOf's size-based choice of representation applies. Otherwise the array is sized from
     * collection.size() before the collection is iterated.
     */
    public final ImmutableList appendAll(final Collection collection) {
        if (collection.size() == 0) {
            return this;
        }
        final int size = size();
        if (size == 0) {
            return copyOf(collection);
        }
        final Object[] elements = new Object[size() + collection.size()];
        int offset = 0;
        for (int i = 0; i < size; i++) {
            elements[offset++] = get(i);
        }
        for (final Object element : collection) {
            elements[offset++] = element;
        }
        return new ReadOnlyArrayList(elements);
    }

    /**
     * A list with fewer than two elements is its own reverse, so this is returned; otherwise
     * element i moves to index size - 1 - i.
     */
    public final ImmutableList reverse() {
        final int size = size();
        if (size < 2) {
            return this;
        }
        final Object[] elements = new Object[size];
        for (int i = 0; i < size; i++) {
            elements[size - 1 - i] = get(i);
        }
        return new ReadOnlyArrayList(elements);
    }

    /**
     * Sorts a copy taken through toArray by natural order, so the elements must be mutually
     * Comparable or Arrays.sort throws ClassCastException.
     */
    public final ImmutableList sorted() {
        if (size() < 2) {
            return this;
        }
        final Object[] elements = toArray();
        Arrays.sort(elements);
        return new ReadOnlyArrayList(elements);
    }

    /**
     * A null comparator makes Arrays.sort fall back to natural ordering.
     */
    public final ImmutableList sortedWith(final Comparator comparator) {
        if (size() < 2) {
            return this;
        }
        final Object[] elements = toArray();
        Arrays.sort(elements, comparator);
        return new ReadOnlyArrayList(elements);
    }

    /**
     * On an empty list this returns the list itself, because withoutIndex ignores removal from an
     * empty list.
     */
    public final ImmutableList tail() {
        return withoutIndex(0);
    }

    /**
     * On an empty list the index is -1, which withoutIndex treats as no removal.
     */
    public final ImmutableList dropLast() {
        return withoutIndex(size() - 1);
    }

    /**
     * Removes every occurrence, not only the first. A first pass counts the matches so that the
     * result array has the exact size and the empty and singleton cases can be chosen; a second
     * pass copies the remaining elements in order. Null is matched by identity, anything else with
     * element.equals(get(i)). E.g. without(a) on [a, b, a, c] counts 2 and returns [b, c].
     */
    public final ImmutableList without(final Object element) {
        final int size = size();
        if (size == 0) {
            return this;
        }
        int cnt = 0;
        if (element == null) {
            for (int i = 0; i < size; i++) {
                if (get(i) == null) ++cnt;
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (element.equals(get(i))) ++cnt;
            }
        }
        if (cnt == 0) {
            return this;
        }
        final int newSize = size - cnt;
        if (newSize == 0) {
            return empty();
        }
        // Exactly one element remains: the loop finds the element that does not match and wraps
        // it, and it always returns because such an element exists.
        if (newSize == 1) {
            if (element == null) {
                for (int i = 0; i < size; i++) {
                    final Object elt = get(i);
                    if (elt != null) return of(elt);
                }
            } else {
                for (int i = 0; i < size; i++) {
                    final Object elt = get(i);
                    if (!element.equals(elt)) return of(elt);
                }
            }
        }
        final Object[] elements = new Object[newSize];
        int offset = 0;
        if (element == null) {
            for (int i = 0; i < size; i++) {
                final Object elt = get(i);
                if (elt != null) elements[offset++] = elt;
            }
        } else {
            for (int i = 0; i < size; i++) {
                final Object elt = get(i);
                if (!element.equals(elt)) elements[offset++] = elt;
            }
        }
        return new ReadOnlyArrayList(elements);
    }

    /**
     * A negative index or an empty list returns this unchanged. With two elements, 1 - index picks
     * the one that remains: removing index 0 keeps index 1, and removing index 1 keeps index 0.
     */
    public final ImmutableList withoutIndex(final int index) {
        final int size = size();
        if (index < 0 || size == 0) {
            return this;
        }
        if (size == 1) {
            return empty();
        }
        if (size == 2) {
            return of(get(1 - index));
        }
        // Elements before index keep their position, and those after it move down by one.
        final Object[] elements = new Object[size - 1];
        for (int i = 0; i < index; i++) {
            elements[i] = get(i);
        }
        for (int i = index + 1; i < size; i++) {
            elements[i - 1] = get(i);
        }
        return new ReadOnlyArrayList(elements);
    }

    @Override
    public final void clear() {
        rejectMutation();
    }

    @Override
    public final Object set(final int index, final Object element) {
        rejectMutation();
        return null;
    }

    @Override
    public final boolean add(final Object element) {
        rejectMutation();
        return false;
    }

    @Override
    public final void add(final int index, final Object element) {
        rejectMutation();
    }

    @Override
    public final boolean addAll(final Collection collection) {
        rejectMutation();
        return false;
    }

    @Override
    public final boolean addAll(final int index, final Collection c) {
        rejectMutation();
        return false;
    }

    @Override
    public boolean remove(final Object element) {
        rejectMutation();
        return false;
    }

    @Override
    public final Object remove(final int index) {
        rejectMutation();
        return null;
    }

    @Override
    public final boolean removeAll(final Collection collection) {
        rejectMutation();
        return false;
    }

    @Override
    public final boolean retainAll(final Collection collection) {
        rejectMutation();
        return false;
    }

    /**
     * Counts the matches first so the common outcomes reuse existing objects: none gives empty(),
     * all gives this, one gives a singleton of the first match, and otherwise the matches are
     * copied in iteration order into an array of exactly that size. A null filter returns this
     * unfiltered. The filter can be called twice per element, so it must answer the same way each
     * time.
     */
    public final ImmutableList filter(final ObjectFilter filter) {
        if (filter == null || isEmpty()) {
            return this;
        }
        int matching = 0;
        for (final Object element: this) {
            if (filter.matches(element)) ++matching;
        }
        if (matching == 0) {
            return empty();
        } else if (matching == size()) {
            return this;
        } else if (matching == 1) {
            Object element = null;
            for (final Object item: this) {
                if (filter.matches(item)) {
                    element = item;
                    break;
                }
            }
            return of(element);
        } else {
            final Object[] elements = new Object[matching];
            int index = 0;
            for (final Object item: this) {
                if (filter.matches(item)) elements[index++] = item;
            }
            return new ReadOnlyArrayList(elements);
        }
    }

    /**
     * Shared by every mutator here and by SingletonIterator and SingletonListIterator, which call
     * it on their owning list.
     */
    protected final void rejectMutation() {
        throw new UnsupportedOperationException("Immutable list");
    }

    /**
     * Returns a separate list built by slice, not a view that follows this one.
     */
    @Override
    public List subList(int fromIndex, int toIndex) {
        return slice(fromIndex, toIndex);
    }

    /**
     * The DecoderSet operations delegate to filter, with and without, so each returns another
     * ImmutableList.
     */
    @Override
    public DecoderSet filterView(ObjectFilter filter) {
        return filter(filter);
    }

    @Override
    public DecoderSet plus(Object element) {
        return with(element);
    }

    @Override
    public DecoderSet minus(Object element) {
        return without(element);
    }
}
