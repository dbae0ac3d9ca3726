package nl.gallafen.util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.callback.KeyExtractor;

/**
 * A Deque backed by an array.
 * The class is aimed at add and remove at the start or end of the list. It also performs fast retrieval and search.
 */
public final class CircularArrayDeque<E> extends AbstractList<E>
        implements
        Deque<E>,
        SearchableDeque<E>,
        ConsumableDeque<E> {

    //= Cache the default capacity for a dynamic deque.
    private static final int DEFAULT_CAPACITY = 10;

    //== Data
    /**
     * The array that is uses to store the elements within the deque.
     */
    private transient Object[] elements;

    /**
     * The start position of the deque,the offset at which the first element is placed in the elements array.
     */
    private int head;

    /**
     * The number of elements in the deque.
     */
    private int count;

    //== Construction
    //=
    //= Static

    /**
     * Create a new instance.
     *
     * @return An empty deque.
     */
    public static CircularArrayDeque create() {
        return new CircularArrayDeque(EmptyArrays.OBJECTS, 0, 0);
    }

    /**
     * Create a new instance with the formal type specified,
     *
     * @param type The class of the content.
     * @return The deque.
     */
    @SuppressWarnings("unused")
    public static CircularArrayDeque createTyped(Class type) {
        return new CircularArrayDeque(EmptyArrays.OBJECTS, 0, 0);
    }

    /**
     * Create a new instance with the given capacity.
     *
     * @param capacity The initial capacity of the list.
     * @return The new instance.
     */
    @SuppressWarnings("unused")
    public static CircularArrayDeque withCapacity(int capacity) {
        if (capacity <= 0) {
            return create();
        } else {
            return new CircularArrayDeque(new Object[capacity], capacity, 0);
        }
    }

    /**
     * Create a copy of the given collection.
     * As opposed to {@link #copyWithCapacity} the new list has no excess capacity.
     *
     * @param collection The collection to copy.
     * @return The deque that contains the elements of the collection.
     */
    public static CircularArrayDeque copyOf(Collection collection) {
        if (collection.isEmpty())
            return create();
        Object[] a = collection.toArray();
        int count = a.length;
        // toArray may return an array of a narrower runtime type. Storing other element types into
        // that array later would throw ArrayStoreException, so it is copied.
        if (a.getClass() != Object[].class) {
            a = ArrayUtils.copyOfRange(a, 0, count);
        }
        return new CircularArrayDeque(a, 0, count);
    }

    /**
     * Create a copy of the given collection.
     * As opposed to {@link #copyOf} the new list maintains extra capacity.
     *
     * @param collection The collection to copy
     * @param extra      The extra capacity to reserve.
     * @return The new instance.
     */
    @SuppressWarnings("unused")
    public static CircularArrayDeque copyWithCapacity(Collection collection, int extra) {
        CircularArrayDeque circularArrayDeque =
                withCapacity(collection.size() + extra);
        circularArrayDeque.addAll(collection);
        return circularArrayDeque;
    }

    /**
     * Constructor to which elements can be passed. Elements of the array must match that index within the list,
     * that it is not bound such that at 0 -> 0, but that 0 -> start.
     *
     * @param es   The array to pass
     * @param head The start position of the deque within the array.
     * @param size The number of elements in the deque.
     */
    private CircularArrayDeque(Object[] es, int head, int size) {
        this.elements = es;
        this.head = head;
        this.count = size;
    }

    //== Inspection

    @Override
    public boolean isEmpty() {
        return 0 == this.count;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public E get(int index) {
        checkIndex(index);
        return elementAt(index);
    }

    @Override
    public E peek() {
        return peekFirst();
    }

    @Override
    public E peekFirst() {
        return count == 0 ? null : elementAt(0);
    }

    @Override
    public E peekLast() {
        return count == 0 ? null : elementAt(count - 1);
    }

    @Override
    public E element() {
        checkNotEmpty();
        return elementAt(0);
    }

    @Override
    public E getFirst() {
        checkNotEmpty();
        return elementAt(0);
    }

    @Override
    public E getLast() {
        checkNotEmpty();
        return elementAt(count - 1);
    }

    @SuppressWarnings({"WeakerAccess", "unchecked"})
    E elementAt(int index) {
        return (E) rawGet(head + index);
    }

    private Object rawGet(int index) {
        return elements[index];
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public int indexOf(Object o) {
        return ArrayUtils.indexOf(elements, head, count, o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return ArrayUtils.lastIndexOf(elements, head, count, o);
    }

    @Override
    public int findFirstIndex(Predicate predicate) {
        return findFirstIndexFrom(0, predicate);
    }

    @Override
    public int findLastIndex(Predicate predicate) {
        return findLastIndexFrom(count - 1, predicate);
    }

    @Override
    public int findFirstIndexFrom(int startIndex, Predicate predicate) {
        assert predicate != null : "No filter";
        int length = count;
        for (int i = startIndex; i < length; i++) {
            if (predicate.test(elementAt(i)))
                return i;
        }
        return -1;
    }

    @Override
    public int findLastIndexFrom(int startIndex, Predicate predicate) {
        assert predicate != null : "No filter";
        for (int i = startIndex; i >= 0; i--) {
            if (predicate.test(elementAt(i)))
                return i;
        }
        return -1;
    }

    /**
     * Determine if there is an object in the deque that is the same as the provided object.
     *
     * @param o The object to find the same
     * @return True when it contains the object.
     */
    @SuppressWarnings("unused")
    public boolean containsSame(Object o) {
        int length = count;
        for (int i = 0; i < length; i++) {
            if (elements[head + i] == o)
                return true;
        }
        return false;
    }

    /**
     * Check if any of the items in the deque suffices for the pattern.
     *
     * @param predicate The filter to to test the item against.
     * @return True when the filter suffices for at least one element in the deque.
     */
    @Override
    public boolean anyMatch(Predicate predicate) {
        //= Accept `null` predicate for usability.
        if (predicate == null)
            return true;
        int length = this.count;
        for (int i = 0; i < length; i++) {
            if (predicate.test(elementAt(i)))
                return true;
        }
        return false;
    }

    /**
     * Count the number of elements in the deque that suffice the given predicate.
     *
     * @param predicate The filter to test the item against.
     * @return The number of elements count to which the filter applies.
     */
    @Override
    public int countMatching(Predicate predicate) {
        int count = 0;
        if (predicate != null) {
            int length = this.count;
            for (int i = 0; i < length; i++) {
                if (predicate.test(elementAt(i)))
                    count++;
            }
        }
        return count;
    }

    @Override
    public Object findByMapping(Function function, Object toMatch) {
        assert function != null : "No function";
        int length = count;
        for (int i = 0; i < length; i++) {
            Object current = elementAt(i);
            Object mapped = function.apply(current);
            if (mapped != null && mapped.equals(toMatch)) {
                return current;
            }
        }
        return null;
    }

    @Override
    public Object findFirstMatch(Predicate predicate) {
        assert predicate != null : "No filter";
        int length = count;
        for (int i = 0; i < length; i++) {
            Object current = elementAt(i);
            if (predicate.test(current))
                return current;
        }
        return null;
    }

    @Override
    public Object findLastMatch(Predicate predicate) {
        assert predicate != null : "No filter";
        for (int i = count - 1; i >= 0; i--) {
            Object current = elementAt(i);
            if (predicate.test(current))
                return current;
        }
        return null;
    }

    /**
     * Get the elements that is best.
     * It will compare all items that suffice the first filter, if one's that suffice the second.
     * Otherwise, the first element.
     *
     * @param filter    The item that must suffice.
     * @param subSelect The item that is preferred.
     * @return One of found elements.
     */
    @Override
    public Object findPreferred(Predicate filter, Predicate subSelect) {
        assert filter != null : "No filter";
        assert subSelect != null : "No sub select";
        Object fallBack = null;
        int length = this.count;
        for (int i = 0; i < length; i++) {
            Object current = elementAt(i);
            if (filter.test(current)) {
                // The first element that passes both tests wins at once. Otherwise the first one
                // that passes only filter is returned, or null.
                if (subSelect.test(current))
                    return current;
                if (fallBack == null)
                    fallBack = current;
            }
        }
        return fallBack;
    }

    @Override
    public Iterator<E> iterator() {
        return count == 0 ? EmptyIterators.empty() : new ForwardIterator(this);
    }

    @Override
    public Iterator<E> descendingIterator() {
        return count == 0 ? EmptyIterators.empty() : new ReverseIterator(this);
    }

    //= Only access to shrinking to manipulate the shape of the list.
    //= This can be done externally, but shrinking is useful to control automatic growth.

    protected int getModCount() {
        return modCount;
    }

    public void shrinkTo(int amount) {
        // Only reallocates an empty deque, so no elements are ever lost. head is reset to 0 for
        // the new array.
        if (this.count == 0 && elements.length > amount) {
            ++this.modCount;
            elements = new Object[amount];
            head = 0;
        }
    }

    //== Mutation

    @Override
    public void clear() {
        ++this.modCount;
        int length = count;
        if (length == 0)
            return;
        for (int i = 0; i < length; i++) {
            elements[head + i] = null;
        }
        count = 0;
    }

    /**
     * Uses the midpoint rounded down. For example, with count 7, indices 3..6 count as second
     * half.
     */
    private boolean isInSecondHalf(int index) {
        return index >= (count >>> 1);
    }

    /**
     * Ensure that there is room at the end of the list for the specified amount of extra elements.
     *
     * @param extra The amount of extra elements.
     */
    private void growTail(int extra) {
        assert (extra > 0) : "Extra must be greater than zero";
        ++this.modCount;
        int totalLength = elements.length;
        if (totalLength == 0)
            elements = new Object[Math.max(extra, DEFAULT_CAPACITY)];
        int head = this.head;
        int oldCount = this.count;
        int newExpected = oldCount + extra;
        if (newExpected > totalLength) {
            // Grows to at least double the old length, or to exactly what is needed if that is
            // more. For example, a full array of 10 gets 20 slots when 1 is added, and 35 when 25
            // are added.
            int newSize = Math.max(newExpected, totalLength << 1);
            Object[] es = this.elements;
            this.elements = new Object[newSize];
            // The new array is packed from index 0, so the new tail room is newSize minus
            // oldCount.
            this.head = 0;
            if (oldCount > 0)
                System.arraycopy(es, head, this.elements, 0, oldCount);
        } else // Room is limited but there is more start space.
            if (newExpected > totalLength - head) {
                // Total capacity suffices but the room after the tail does not. The block slides
                // down to index 0, which gives the whole unused part of the array as tail room.
                this.head = 0;
                // Copy to the front the elements.
                if (oldCount > 0) {
                    Object[] es = this.elements;
                    System.arraycopy(es, head, es, 0, oldCount);
                    // Clears the slots the block has left behind so they hold no stale references.
                    // For example, with head 6 and count 3 in a length of 10, the block moves to
                    // 0..2 and this loop nulls slots 3..8.
                    for (int i = head - 1; i >= 0; --i)
                        es[oldCount + i] = null;
                }
            }
    }

    /**
     * Prepare the list to add extra elements at the start of the list.
     * This will make space if required by growing the array or compact the elements within the list.
     *
     * @param extra The extra space that is required.
     */
    private void growHead(int extra) {
        assert (extra > 0) : "Extra must be greater than zero";
        ++this.modCount;
        int totalLength = elements.length;
        if (totalLength == 0) {
            int initialSize = Math.max(extra, DEFAULT_CAPACITY);
            elements = new Object[initialSize];
            this.head = initialSize;
        }
        int oldHead = this.head;
        int oldCount = this.count;
        int count = oldCount + extra;
        if (count > totalLength) {
            // Beyond the capacity of the current array.
            int newSize = Math.max(count, totalLength << 1);
            Object[] es = this.elements;
            this.elements = new Object[newSize];
            // The elements are placed flush against the end of the new array, so every free slot
            // lies before head. For example, a full array of 10 with 1 more at the front gives a
            // new length of 20 and head 10.
            this.head = newSize - oldCount;
            if (oldCount > 0) {
                System.arraycopy(es, oldHead, this.elements, this.head, oldCount);
            }
        } else
            // Room is limited, but there is more end space.
            if (oldHead + oldCount < count) {
                this.head = totalLength - oldCount;
                // Move the elements to the end of the array.
                if (oldCount > 0) {
                    Object[] es = this.elements;
                    System.arraycopy(es, oldHead, es, this.head, oldCount);
                    // The block only moves right, so the slots from the old head up to the new
                    // head are exactly the ones vacated.
                    for (int i = oldHead; i < this.head; ++i)
                        es[i] = null;
                }
            }
    }

    /**
     * Prepare a gap between elements within the array.
     *
     * @param extra The extra space that is required.
     * @param index The index at which the gap starts.
     */
    private void makeGap(int extra, int index) {
        assert (extra > 0) : "Size must be greater than zero";
        ++this.modCount;
        int totalLength = elements.length;
        if (totalLength == 0)
            elements = new Object[Math.max(extra, DEFAULT_CAPACITY)];
        int oldHead = this.head;
        int startLength = index;
        int endLength = this.count - index;
        int count = this.count + extra;
        Object[] es = this.elements;
        // makeGap only opens the slots; count is left as it was, and the caller fills the gap and
        // raises count.
        if (count > totalLength) {
            // Beyond the capacity of the current array.
            int newSize = Math.max(count, totalLength << 1);
            this.elements = new Object[newSize];
            this.head = 0;
            if (startLength > 0)
                System.arraycopy(es, oldHead,
                        this.elements, 0,
                        startLength);
            if (endLength > 0)
                System.arraycopy(es, oldHead + startLength,
                        this.elements, startLength + (count - this.count),
                        endLength);
        } else //= The start of the gap is covered by the start.
            if (oldHead >= extra) {
                // The gap can be provided by moving the start part to the front
                this.head = oldHead - extra;
                if (startLength > 0)
                    System.arraycopy(es, oldHead,
                            es, this.head,
                            startLength);
            } else //= The gap is covered by the end.
                if (count <= totalLength - oldHead) {
                    if (endLength > 0) {
                        int startIndex = oldHead + startLength;
                        System.arraycopy(es, startIndex,
                                es, startIndex + extra,
                                endLength);
                    }
                } else //= The gap must be created by moving.
                {
                    // Neither side has room alone, but the array has. The prefix is repacked at 0
                    // and the suffix at startLength + extra, which leaves the gap between them.
                    this.head = 0;
                    // Copy to the front the elements.
                    if (startLength > 0)
                        System.arraycopy(es, oldHead,
                                es, 0,
                                startLength);
                    if (endLength > 0) {
                        int startIndex = startLength;
                        System.arraycopy(es, oldHead + startLength, es, startIndex + extra, endLength);
                    }
                }
    }

    /**
     * Compact the list to get rid of the first part of the array, however much it is.
     */
    public void compact() {
        if (head > 0) {
            if (count > 0) {
                int tail = head + count;
                System.arraycopy(elements, head, elements, 0, count);
                // Clean leftover parts
                for (int i = Math.max(head, count); i < tail; i++) {
                    elements[i] = null;
                }
            }
            head = 0;
        }
    }

    /**
     * Align the array so that the tail is pushed to the end of the array.
     * The head to the list of elements will move to the end to let elements fit to the end of the array.
     */
    public void alignToEnd() {
        int tail = head + count;
        int totalLength = elements.length;
        if (tail < totalLength) {
            // After this, all free slots lie before head, which favours later addFirst calls.
            int newHead = totalLength - count;
            if (count > 0) {
                System.arraycopy(elements, head, elements, newHead, count);
                // Clean leftover parts
                for (int i = Math.min(tail, newHead) - 1; i >= head; i--) {
                    elements[i] = null;
                }
            }
            head = newHead;
        }
    }

    @Override
    public Object set(int index, Object element) {
        checkIndex(index);
        int i = this.head + index;
        Object old = rawGet(i);
        this.elements[i] = element;
        return old;
    }

    @Override
    public boolean offer(Object value) {
        return add(value);
    }

    @Override
    public void push(Object value) {
        addFirst(value);
    }

    @Override
    public boolean offerFirst(Object value) {
        addFirst(value);
        return true;
    }

    @Override
    public boolean offerLast(Object value) {
        return add(value);
    }

    @Override
    public void addFirst(Object element) {
        // A free slot exists just before head, so no growth is needed.
        if (head > 0)
            ++this.modCount;
        else
            growHead(1);
        elements[--head] = element;
        ++count;
    }

    @Override
    public void addLast(Object element) {
        add(element);
    }

    @Override
    public boolean add(Object element) {
        ++this.modCount;
        growTail(1);
        elements[head + count++] = element;
        return true;
    }

    @Override
    public void add(int index, Object element) {
        if (index > count || index < 0)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + count);
        insertAt(index, element);
    }

    private void insertAt(int index, Object element) {
        makeGap(1, index);
        elements[head + index] = element;
        ++count;
    }

    @SafeVarargs
    public final boolean addAllArray(Object... es) {
        int length = es.length;
        if (length == 0)
            return false; // Nothing to add.
        growTail(length);
        int i = this.head + this.count;
        for (Object o : es) {
            elements[i++] = o;
        }
        this.count += length;
        return true;
    }

    @Override
    public boolean addAll(Collection c) {
        int length = c.size();
        if (length == 0)
            return false; // Nothing to add.
        growTail(length);
        int i = this.head + count;
        for (Object o : c) {
            elements[i++] = o;
        }
        count += length;
        return true;
    }

    /**
     * To add a collection of element to the start of the list in order.
     *
     * @param c The collection to add to the start.
     * @return True when some elements were added.
     */
    public boolean prependAll(Collection c) {
        int length = c.size();
        if (length == 0)
            return false; // Nothing to add.
        if (head >= length) {
            ++this.modCount;
        } else
            growHead(length);
        // The elements are written from the new head forward, so the first element of c becomes
        // the first of the deque.
        head -= length;
        int i = head;
        for (Object o : c) {
            elements[i++] = o;
        }
        count += length;
        return true;
    }

    @Override
    public boolean addAll(int index, Collection c) {
        if (index > count || index < 0)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + count);
        int length = c.size();
        if (length == 0)
            return false; // Nothing to add.
        makeGap(length, index);
        int i = head + index;
        for (Object o : c) {
            elements[i++] = o;
        }
        count += length;
        return true;
    }

    //= Removal

    @Override
    public E poll() {
        return pollFirst();
    }

    @Override
    public E pollFirst() {
        return count == 0 ? null : removeFirst();
    }

    @Override
    public E pollLast() {
        return count == 0 ? null : removeLast();
    }

    @Override
    public E pop() {
        return removeFirst();
    }

    @Override
    public E remove() {
        return removeFirst();
    }

    @Override
    public E removeFirst() {
        checkNotEmpty();
        E val = elementAt(0);
        ++this.modCount;
        elements[head++] = null;
        --count;
        return val;
    }

    @Override
    public E removeLast() {
        checkNotEmpty();
        int index = head + count - 1;
        E val = elementAt(count - 1);
        ++this.modCount;
        elements[index] = null;
        --count;
        return val;
    }

    /**
     * Search for the first object in the deque that suffices and remove it from the deque.
     *
     * @param filter The predicate to which it must suffice.
     * @return The deleted element or `null` if no element was found.
     */
    public Object removeFirstMatch(Predicate filter) {
        assert filter != null : "No filter";
        int length = count;
        for (int i = 0; i < length; i++) {
            Object current = elementAt(i);
            if (filter.test(current)) {
                removeAt(i);
                return current;
            }
        }
        return null;
    }

    @Override
    public boolean removeIf(Predicate predicate) {
        assert predicate != null : "No filter";
        int oldHead = this.head;
        int length = this.count;
        int w = oldHead;
        for (int i = 0; i < length; i++) {
            Object val = rawGet(oldHead + i);
            if (!predicate.test(val)) {
                elements[w++] = val;
            }
        }
        int newLength = w - oldHead;
        if (newLength == length)
            return false;
        ++this.modCount;
        // Remove the now unused part of the array.
        for (int i = newLength; i < length; i++) {
            elements[w++] = null;
        }
        this.count = newLength;
        return true;
    }

    //= Convenience methods define by java.util

    @Override
    public boolean remove(Object o) {
        return removeFirstOccurrence(o);
    }

    @Override
    public boolean removeFirstOccurrence(Object o) {
        int index = indexOf(o);
        if (index < 0)
            return false;
        removeAt(index);
        return true;
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        int index = lastIndexOf(o);
        if (index < 0)
            return false;
        removeAt(index);
        return true;
    }

    public int removeAllOccurrences(Object o) {
        int n = 0;
        int oldHead = this.head;
        if (o == null) {
            // Walks from the back so that indices not yet visited still point at the same elements
            // after a removal.
            for (int i = count - 1; i >= 0; i--) {
                if (elements[oldHead + i] == null) {
                    removeAt(i);
                    // removeAt may advance head when it moves the prefix, so the raw offset is
                    // refreshed.
                    oldHead = head; // To catch the moved array.
                    n++;
                }
            }
        } else {
            for (int i = count - 1; i >= 0; i--) {
                if (o.equals(elements[oldHead + i])) {
                    removeAt(i);
                    oldHead = head; // To catch the moved array.
                    n++;
                }
            }
        }
        return n;
    }

    @Override
    public E remove(int index) {
        checkIndex(index);
        E val = elementAt(index);
        removeAt(index);
        return val;
    }

    /**
     * Each branch moves the shorter side of the array to close the hole. The ends need no copy at
     * all.
     */
    private void removeAt(int index) {
        ++this.modCount;
        int remainLength;
        if (index == 0) {
            elements[head++] = null;
            --count;
        } else if (index == count - 1) {
            elements[head + index] = null;
            --count;
        } else if (isInSecondHalf(index)) {
            final int start = head + index;
            remainLength = --count - index;
            System.arraycopy(elements, start + 1,
                    elements, start,
                    remainLength);
            elements[head + count] = null;
        } else {
            // The prefix shifts right one slot and head advances past the nulled first slot.
            final int startLength = index;
            System.arraycopy(elements, head,
                    elements, head + 1,
                    startLength);
            elements[head++] = null;
            --count;
        }
    }

    /**
     * Remove a specific amount of elements from the deque.
     *
     * @param fromIndex The index from which the elements should be deleted.
     * @param count     The number of elements that should be removed, starting at fromIndex.
     */
    public void removeCount(int fromIndex, int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Count: " + count + " should be non-negative");
        }
        if (fromIndex < 0) {
            throw new IndexOutOfBoundsException("Index: " + fromIndex + ", Size: " + this.count);
        }
        // The end of the range is exclusive, so fromIndex + count may equal size.
        if (fromIndex + count > this.count) {
            throw new IndexOutOfBoundsException("Index: " + (fromIndex + count - 1) + ", Size: " + this.count);
        }
        // Index is not yet included.
        removeRange(fromIndex, fromIndex + count);
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        ++this.modCount;
        int length = toIndex - fromIndex;
        if (length == 0)
            return; // to prevent errors.
        int oldHead = this.head;
        // tail is the number of elements after the removed range, and they slide down over it.
        int tail = this.count - toIndex;
        if (tail > 0)
            System.arraycopy(elements, oldHead + toIndex, elements, oldHead + fromIndex, tail);
        // The slots past the new end are cleared. For example, with count 10 and a range of 2..5,
        // slots 5..9 move to 2..6 and slots 7..9 are nulled.
        final int start = oldHead + fromIndex + tail;
        for (int i = 0; i < length; i++) {
            elements[start + i] = null;
        }
        this.count -= length;
    }

    /**
     * Remove all duplicates.
     *
     * @return True When the deque has been changed.
     */
    @SuppressWarnings("unused")
    public boolean removeDuplicates() {
        int n = this.count;
        if (n < 2)
            return false;
        this.count = ArrayUtils.removeDuplicatesRange(elements, head, n);
        return count < n;
    }

    //= Mutation

    @Override
    public void forEach(Consumer<? super E> consumer) {
        int length = this.count;
        for (int i = 0; i < length; i++) {
            consumer.accept(elementAt(i));
        }
    }

    @Override
    public void forEachReverse(Consumer consumer) {
        for (int i = count - 1; i >= 0; i--) {
            consumer.accept(elementAt(i));
        }
    }

    @Override
    public int consumeMatching(Predicate predicate, Consumer consumer) {
        int count = 0;
        int size = size();
        for (int i = 0; i < size; i++) {
            Object current = elementAt(i);
            if (predicate.test(current)) {
                consumer.accept(current);
                count++;
            }
        }
        return count;
    }

    /**
     * Drop the elements for which the predicate fails, keeping the order of the rest.
     *
     * @param predicate The predicate an element must match to stay in the deque.
     * @return The number of elements removed.
     */
    @SuppressWarnings("unused")
    public int removeMatching(Predicate predicate) {
        int oldHead = this.head;
        int length = this.count;
        int w = oldHead;
        for (int i = 0; i < length; i++) {
            Object val = rawGet(oldHead + i);
            if (predicate.test(val)) {
                elements[w++] = val;
            }
        }
        int newLength = w - oldHead;
        // Remove the now unused part of the array.
        for (int i = newLength; i < length; i++) {
            elements[w++] = null;
        }
        this.count = newLength;
        return length - newLength; // removed
    }

    /**
     * Add item when it is absent. This can be used to store elements uniquely.
     *
     * @param val The value to add.
     * @return True when the value was added at the end of the deque.
     */
    @SuppressWarnings("unused")
    public boolean addIfAbsent(Object val) {
        return !contains(val) && add(val);
    }

    /**
     * Trim the array so that there is no excess capacity.
     */
    @SuppressWarnings("unused")
    public void trimToSize() {
        ++this.modCount;
        if (count < elements.length) {
            elements = toArray();
            head = 0;
        }
    }

    //= Sorting

    /**
     * Perform a binary search on the deque. This work on presorted deques
     *
     * @param o   The object to search for.
     * @param cmp The comparator for the search.
     * @return The index
     */
    @SuppressWarnings({"unused", "unchecked"})
    public int binarySearch(Object o, Comparator cmp) {
        Object[] arr = elements;
        int low = head;
        int high = head + count - 1;
        int mid, found;
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high exceeds
            // Integer.MAX_VALUE.
            mid = (low + high) >>> 1;
            found = cmp.compare(arr[mid], o);
            if (found < 0)
                low = mid + 1;
            else if (found > 0)
                high = mid - 1;
            else
                return mid - head; // The object is found.
        }
        // Same convention as Arrays.binarySearch: -(insertion point + 1), which is always negative
        // when nothing is found.
        return -(low - head + 1); // The object wasn't found at the position low.
    }

    /**
     * Perform a binary search on the deque. For this to work deque must be sorted
     *
     * @param val The value to search for.
     * @param key The key to extract the target value.
     * @return The index of the found index.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public int binarySearchByKey(Comparable val, KeyExtractor key) {
        Object[] arr = elements;
        int low = head;
        int high = head + count - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int found = ((Comparable) key.getKey(arr[mid])).compareTo(val);
            if (found < 0)
                low = mid + 1;
            else if (found > 0)
                high = mid - 1;
            else
                return mid - head; // The value is found.
        }
        return -(low - head + 1); // The value wasn't found at the position low.
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void sort(Comparator cmp) {
        if (count > 1) {
            Arrays.sort(elements, head, head + count, cmp);
        }
    }

    @SuppressWarnings("unused")
    public void sortNatural() {
        if (count > 1) {
            Arrays.sort(elements, head, head + count);
        }
    }

    /**
     * Insert the element at its sorted position, directly within the array of the list.
     *
     * @param element The element to add.
     */
    public void insertSorted(Object element) {
        if (count == 0)
            add(element);
        else {
            // Get the range of the elements within the deque.
            final int start = head;
            final int end = start + count;
            int index = Arrays.binarySearch(elements, start, end, element);
            if (index < 0) {
                // Binary search will return the insertion point within negative numbers.
                index = -index - 1;
            } else {
                // After a hit, the index moves past every element that compares equal. The new
                // element therefore goes after the existing equal ones, keeping insertion order
                // among equals. Elements must be Comparable.
                index++;
                //= Find the first element that is greater than the one to insert.
                Comparable testObject = (Comparable) element;
                while (index < end) {
                    int comparison = testObject.compareTo(elements[index]);
                    if (comparison == 0)
                        index++;
                    else
                        break; // The next is not equal to the inserted.
                }
            }
            // Converts the array offset back to a list index.
            insertAt(index - start, element);
        }
    }

    /**
     * Helper method that sorts the deque in natural (ascending) order.
     */
    @SuppressWarnings("unchecked")
    public void sortNaturalHelper() {
        if (count > 1) {
            Arrays.sort(elements, head, head + count);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void replaceFrom(int index, UnaryOperator operator) {
        int i = head + index;
        int length = count;
        for (int j = index; j < length; ++j) {
            Object old = rawGet(i);
            elements[i++] = operator.apply(old);
        }
    }

    @Override
    public void replaceAll(UnaryOperator operator) {
        int i = head;
        int length = count;
        for (int j = 0; j < length; ++j) {
            Object old = rawGet(i);
            elements[i++] = operator.apply(old);
        }
    }

    //= Score

    @Override
    public int hashCode() {
        int hashCode = 1;
        for (int i = 0, size = size(); i < size; i++) {
            Object o = elementAt(i);
            // Same formula as List.hashCode, so equal lists of other types hash alike.
            hashCode = 31 * hashCode + (o == null ? 0 : o.hashCode());
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof List) {
            return equalsList((List) o);
        }
        return false;
    }

    @Override
    public boolean equalsList(List list) {
        int size = size();
        if (size != list.size())
            return false;
        Iterator it = list.iterator();
        for (int i = 0; i < size; i++) {
            if (!EqualityHelper.areEqual(elementAt(i), it.next()))
                return false;
        }
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean sameElements(Collection collection) {
        int size = size();
        if (size != collection.size())
            return false;
        Iterator i = collection.iterator();
        for (int j = 0; j < size; j++) {
            // Compares by identity, unlike equalsList.
            if (elementAt(j) != i.next())
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        int len = count;
        if (len == 0)
            return "[]";
        StringBuilder sb = new StringBuilder(8 + len * 8);
        sb.append('[');
        for (int index = 0; index < len; ++index) {
            Object current = elementAt(index);
            if (index > 0)
                sb.append(", ");
            // Prints a placeholder for a self reference, so the call does not recurse.
            sb.append(current == this ? "(this list)" : current);
        }
        sb.append(']');
        return sb.toString();
    }

    //= Conversion

    @Override
    public Object[] toArray() {
        return ArrayUtils.copyOfRange(elements, head, count);
    }

    @Override
    public Object[] toArray(Object[] es) {
        return ArrayUtils.copyRange(es, elements, head, count);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    Object[] subArray(int startIndex, int length) {
        return ArrayUtils.copyOfRange(elements, head + startIndex, length);
    }

    //= Serialization

    private void writeObject(ObjectOutputStream stream) {
        try {
            int version = modCount;
            stream.defaultWriteObject();
            Object[] data = elements;
            // The capacity is written, not just count, so the array is restored at the same
            // length. head and count travel through defaultWriteObject.
            stream.writeInt(data.length);
            int length = this.count;
            int start = this.head;
            for (int i = 0; i < length; ++i)
                stream.writeObject(data[start + i]);
            // Detects a mutation of the deque made while it was being written.
            if (modCount != version)
                throw new ConcurrentModificationException();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void readObject(ObjectInputStream stream) {
        try {
            stream.defaultReadObject();
            // The array is rebuilt at the written capacity, and the elements go back at the same
            // offsets from head.
            Object[] data = this.elements = new Object[stream.readInt()];
            int length = this.count;
            int start = this.head;
            for (int i = 0; i < length; ++i)
                data[start + i] = stream.readObject();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    //== Support

    //= Error checks

    private void checkNotEmpty() {
        if (count == 0)
            throw new NoSuchElementException("Empty list");
    }

    /**
     * Test if the indexed element exists within the list.
     *
     * @param index The index to inspect.
     */
    private void checkIndex(int index) {
        if (index >= count || index < 0) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + count);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    //= Iteration

    /**
     * Iterates from the first to the last element. A change of the deque other than through
     * {@link #remove()} makes the next step fail with a ConcurrentModificationException.
     */
    private static final class ForwardIterator implements Iterator {
        private final CircularArrayDeque deque;
        private int cursor;
        private int last = -1;
        private int expectedModCount;

        ForwardIterator(CircularArrayDeque deque) {
            this.deque = deque;
            this.expectedModCount = deque.modCount;
        }

        @Override
        public boolean hasNext() {
            return cursor < deque.count;
        }

        @Override
        public Object next() {
            if (deque.modCount != expectedModCount)
                throw new ConcurrentModificationException();
            if (cursor >= deque.count)
                throw new NoSuchElementException();
            last = cursor++;
            return deque.elementAt(last);
        }

        @Override
        public void remove() {
            if (last < 0)
                throw new IllegalStateException();
            if (deque.modCount != expectedModCount)
                throw new ConcurrentModificationException();
            deque.remove(last);
            cursor = last;
            last = -1;
            expectedModCount = deque.modCount;
        }
    }

    /**
     * Iterates from the last to the first element, as {@link Deque#descendingIterator()} asks.
     */
    private static final class ReverseIterator implements Iterator {
        private final CircularArrayDeque deque;
        private int cursor;
        private int last = -1;
        private int expectedModCount;

        ReverseIterator(CircularArrayDeque deque) {
            this.deque = deque;
            this.cursor = deque.count - 1;
            this.expectedModCount = deque.modCount;
        }

        @Override
        public boolean hasNext() {
            return cursor >= 0;
        }

        @Override
        public Object next() {
            if (deque.modCount != expectedModCount)
                throw new ConcurrentModificationException();
            if (cursor < 0 || cursor >= deque.count)
                throw new NoSuchElementException();
            last = cursor--;
            return deque.elementAt(last);
        }

        @Override
        public void remove() {
            if (last < 0)
                throw new IllegalStateException();
            if (deque.modCount != expectedModCount)
                throw new ConcurrentModificationException();
            deque.remove(last);
            last = -1;
            expectedModCount = deque.modCount;
        }
    }

}
