package nl.gallafen.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Array based queue of objects. The storage grows when needed and, when a base capacity is set,
 * returns to that capacity when the queue becomes empty.
 * <p>
 * The implementation of {@link ArrayQueue} is <em>not</em> synchronized so it is not thread-safe
 * for multi threaded use without external synchronization functions.
 * </p>
 * Iterators and iteration methods are NOT synchronized. The same is true for forEach() and the
 * Consumer function.
 */
public final class ArrayQueue implements Queue {
  /**
   * The {@link Logger} for this class.
   */
  private static final Logger logger = Logger.getLogger(ArrayQueue.class.getName());

  /**
   * Priority for logging message */
  private static final Level logLevel = Level.CONFIG;

  /** Base capacity to return to when the queue is emptied, or 0 to keep the storage. */
  private final int initialCapacity;

  /**
   * The elements of the queue, read from {@code head} on for {@code count} elements.
   */
  private Object[] elements;

  /**
   * The index of the first element, the head, in the array. if {@code count>0} the head element is
   * at this point in the array.
   */
  private int head;

  /**
   * The element count, if zero the queue is empty.
   */
  private int count;

  /**
   * Create a queue with a capacity of 16 and no base capacity to return to.
   *
   * @return A reference to the empty queue.
   */
  public static ArrayQueue create() {

    return new ArrayQueue(16, 0);
  }

  /**
   * Create a queue of a specific capacity. When the queue is emptied, it returns to this capacity.
   *
   * @return A reference to the empty queue.
   */
  public static ArrayQueue createFixed(final int capacity) {

    return new ArrayQueue(capacity, capacity);
  }

  /**
   * Create a queue with an initial capacity. The storage is kept when the queue is emptied.
   *
   * @return A reference to the empty queue.
   */
  public static ArrayQueue createWithCapacity(final int capacity) {

    return new ArrayQueue(capacity, 0);
  }

  /**
   * Create a queue with an initial capacity. If new storage is needed after emptying, the base
   * capacity is used unless it is 0. Very handy if the queue is used and cleared repeatedly in
   * normal mode of operation.
   *
   * @param capacity
   *          The capacity of the storage.
   * @param initialCapacity
   *          The base capacity, or 0.
   */
  private ArrayQueue(final int capacity, final int initialCapacity) {

    this.initialCapacity = initialCapacity;
    this.elements = new Object[capacity];
    this.head = 0;
    this.count = 0;
  }

  @Override
  public int size() {

    return count;
  }

  @Override
  public boolean isEmpty() {

    return count == 0;
  }

  /**
   * Returns the head or null.
   */
  Object peekHead() {

    // No count check; on an empty queue this reads the cleared head slot, which holds null.
    return elements[head];
  }

  private Object elementAt(final int index) {

    return elements[index];
  }

  /**
   * Unchecked position relative to head; callers must keep index within 0..count-1.
   */
  Object getAt(final int index) {

    return elementAt(head + index);
  }

  public Object get(final int index) {

    checkIndex(index);

    return elementAt(head + index);
  }

  public Object set(final int index, final Object o) {

    checkIndex(index);
    final int pos = head + index;
    final Object prev = elementAt(pos);
    elements[pos] = o;

    return prev;
  }

  @Override
  public void clear() {

    if ( count > 0 ) {
      resetStorage();
    }
  }

  /**
   * Reset to original size or clear items.
   */
  private void resetStorage() {

    final Object[] taken = elements;
    // Keeps the array and nulls only the live run when there is no base capacity or the array has
    // not grown past it; otherwise the grown array is dropped.
    if ( initialCapacity == 0 || initialCapacity >= taken.length ) {
      final int from = head;
      for ( int i = 0, count = this.count; i < count; i++ ) {
        taken[from + i] = null;
      }
    } else {
      elements = new Object[initialCapacity];
    }
    head = 0;
    count = 0;
  }

  /**
   * Returns an immutable snapshot of the actual contents of the queue.
   */
  public ImmutableList snapshot() {

    final ArrayQueue deque = this;

    return ImmutableList.generate(count, (IntFunction<Object>)( final int i ) -> deque.getAt(i));
  }

  /**
   * Return the index of the specified element in this list, or -1 if this list does not contain the
   * element.
   *
   * @param o
   *          The object to find.
   * @return index in the queue or -1 if not found.
   */
  public int indexOf(final Object o) {

    return ArrayUtils.indexOf(elements, head, count, o);
  }

  @Override
  public boolean contains(final Object o) {

    return indexOf(o) >= 0;
  }

  /**
   * Add the object to the queue.
   */
  void enqueue(final Object object) {

    final int count = this.count;
    final Object[] taken = this.elements;
    if ( count == 0 ) {
      // Easy case.
      taken[0] = object;
    } else {
      final int head = this.head;
      // Elements live in one contiguous run from head; there is no wrap-around, so the next slot
      // is head + count.
      final int index = head + count;
      final int length = taken.length;
      if ( index < length ) {
        // just add normally
        taken[index] = object;
      } else if ( head == 0 ) {
        // extend array
        final Object[] extended = new Object[(length << 1)];
        for ( int i = 0; i < count; i++ ) {
          extended[i] = taken[i];
        }
        extended[index] = object;
        this.elements = extended;
        if ( logger.isLoggable(logLevel) ) {
          logger.log(logLevel, "Queue enlarged to " + extended.length);
        }
      } else {
        // make head 0 again
        for ( int i = 0; i < count; i++ ) {
          taken[i] = taken[head + i];
        }
        // Clears the old slots that the compacted run no longer covers, so they hold no stale
        // references.
        for ( int i = Math.max(head, count + 1); i < index; i++ ) {
          taken[i] = null;
        }
        // After compaction there is room at count because index reached the array length while
        // head was above zero.
        taken[count] = object;
        this.head = 0;
        logger.log(logLevel, "Queue shifted to front");
      }
    }

    this.count++;
  }

  /**
   * Remove and return the first element.
   */
  Object dequeue() {

    final Object objet = peekHead();

    removeHead();

    return objet;
  }

  /**
   * Return to the base capacity if the storage has grown beyond it.
   */
  private void shrinkToBase() {

    if ( initialCapacity != 0 && initialCapacity < elements.length ) {
      elements = new Object[initialCapacity];
      logger.log(logLevel, "Queue reduced to base size");
    }
  }

  /**
   * Assumes empty is tested.
   */
  private void removeHead() {

    elements[head] = null;
    // When the last element leaves, head returns to 0 so the next enqueue starts at the front and
    // the storage can shrink to base.
    if ( --count == 0 ) {
      head = 0;
      shrinkToBase();
    } else {
      head++;
    }
  }

  /**
   * Remove the object at the index. Except the trivial case of just moving the head, the cost of
   * this is linear in the number of elements.
   *
   * @param index
   *          The index to be removed
   */
  void removeAt(final int index) {

    // Removing the head only advances head, which is constant time; any other index shifts the
    // tail down by one.
    if ( index == 0 ) {
      removeHead();
    } else {
      // Update count and compute index of the last element
      final int last = --count + head;
      final Object[] taken = elements;
      for ( int i = head + index; i < last; i++ ) {
        taken[i] = taken[i + 1];
      }
      taken[last] = null;
    }
  }

  @Override
  public boolean offer(final Object o) {

    enqueue(o);

    return true;
  }

  /**
   * An alias for {@link #enqueue(Object)} that returns true for interface compatibility.
   */
  public boolean add(final Object o) {

    enqueue(o);

    return true;
  }

  @Override
  public Object remove() {

    if ( count == 0 ) {
      throw new NoSuchElementException();
    }

    return dequeue();
  }

  /**
   * Removes and returns the head of the queue, the same as {@link #remove()}.
   */
  public Object takeFirst() {

    return remove();
  }

  @Override
  public Object poll() {

    return count == 0 ? null : dequeue();
  }

  @Override
  public Object element() {

    if ( count == 0 ) {
      throw new NoSuchElementException();
    }

    return peekHead();
  }

  @Override
  public Object peek() {

    return count == 0 ? null : peekHead();
  }

  /**
   * Find and return the index of the first (lowest) element matched by <code>predicate</code> or
   * else -1.
   *
   * @param predicate
   *          The predicate used to find the item.
   * @return The index of the matching item, or -1 if no item matches.
   */
  public int firstIndexWhere(final Predicate predicate) {

    assert predicate != null : "No filter";

    for ( int i = 0, count = this.count; i < count; i++ ) {
      if ( predicate.test(getAt(i)) ) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Find and return the index of the last (highest) element matched by <code>predicate</code> or
   * else -1.
   *
   * @param predicate
   *          The predicate used to find the item.
   * @return The index of the matching item, or -1 if no item matches.
   */
  public int lastIndexWhere(final Predicate predicate) {

    assert predicate != null : "No filter";

    for ( int i = count - 1; i >= 0; i-- ) {
      if ( predicate.test(getAt(i)) ) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Find the first (lowest) element matched by <code>predicate</code>.
   *
   * @param predicate
   *          The predicate used to find the item.
   * @return The matching item, or <code>null</code> if no item matches.
   */
  public Object findFirst(final Predicate predicate) {

    assert predicate != null : "No filter";

    for ( int i = 0, count = this.count; i < count; i++ ) {
      final Object object = getAt(i);
      if ( predicate.test(object) ) {
        return object;
      }
    }

    return null;
  }

  /**
   * Find the last (highest) element matched by <code>predicate</code>.
   *
   * @param predicate
   *          The predicate used to find the item.
   * @return The matching item, or <code>null</code> if no item matches.
   */
  public Object findLast(final Predicate predicate) {

    assert predicate != null : "No filter";

    for ( int i = count - 1; i >= 0; i-- ) {
      final Object object = getAt(i);
      if ( predicate.test(object) ) {
        return object;
      }
    }

    return null;
  }

  /**
   * Return true if any element passes the filter, or if there is no filter.
   *
   * @param predicate
   *          The predicate used to find the item.
   * @return See above.
   */
  public boolean anyMatch(final Predicate predicate) {

    if ( predicate == null ) {
      return true;
    }

    for ( int i = 0, count = this.count; i < count; i++ ) {
      if ( predicate.test(getAt(i)) ) {
        return true;
      }
    }

    return false;
  }

  /**
   * Removes all of the elements of this collection that are rejected by the given filter.
   *
   * @return The number of elements removed.
   */
  public int retainMatching(final Predicate predicate) {

    // Kept elements are compacted forward from head in place; to never passes the read position,
    // so no unread element is overwritten.
    final int count = this.count;
    int from = head;
    int to = from;
    for ( int i = 0; i < count; i++ ) {
      final Object object = getAt(i);
      if ( predicate.test(object) ) {
        elements[to++] = object;
      }
    }
    // Wipe tail...
    int newcount = to - from;
    final int kept = newcount;
    // Nulls the slots vacated by the removed elements, from head + kept up to the old end.
    for ( int i = kept; i < count; i++ ) {
      elements[to++] = null;
    }

    this.count = kept;
    if ( newcount == 0 ) {
      head = 0;
      shrinkToBase();
    }

    // Uses the local count taken before the update, so this is the number removed, e.g. 5 before
    // and 2 kept gives 3.
    return count - newcount;
  }

  @Override
  public boolean removeIf(final Predicate predicate) {

    final int count = this.count;
    int from = head;
    int to = from;
    for ( int i = 0; i < count; i++ ) {
      final Object object = getAt(i);
      if ( !predicate.test(object) ) {
        elements[to++] = object;
      }
    }
    // Wipe tail...
    int newcount = to - from;
    final int kept = newcount;

    // When nothing matched no write has changed the array, so returning early leaves the queue
    // untouched.
    if ( kept == count ) {
      return false;
    }
    for ( int i = kept; i < count; i++ ) {
      elements[to++] = null;
    }

    this.count = kept;
    if ( newcount == 0 ) {
      head = 0;
      shrinkToBase();
    }

    return true;
  }

  /**
   * Remove an element at the index, and return it's value.
   *
   * @param index
   *          The index of the element.
   * @return The object.
   */
  public Object takeAt(final int index) {

    final Object value = get(index);
    removeAt(index);

    return value;
  }

  /**
   * Remove the object if found in a complexity dependent on the number of elements to search.
   *
   * @param o
   *          The object to remove.
   * @return true if found;
   */
  @Override
  public boolean remove(final Object o) {

    final int index = ArrayUtils.indexOf(elements, head, count, o);
    if ( index < 0 ) {
      return false;
    } else {
      removeAt(index);

      return true;
    }
  }

  /**
   * Remove all the elements in the collection.
   *
   * @param collection
   *          The elements to remove.
   * @return true if anything was removed.
   */
  @Override
  public boolean removeAll(final Collection collection) {

    boolean removed = false;
    for ( final Object object : collection ) {
      while ( remove(object) ) {
        removed = true;
      }
    }

    return removed;
  }

  @Override
  public boolean containsAll(final Collection collection) {

    for ( final Object object : collection ) {
      if ( indexOf(object) < 0 ) {
        return false;
      }
    }

    return true;
  }

  /**
   * Add all of the elements in the collection.
   *
   * @param collection
   *          The elements to add.
   * @return true if anything was added.
   */
  @Override
  public boolean addAll(final Collection collection) {

    if ( collection.isEmpty() ) {
      return false;
    }

    collection.forEach(( final Object object ) -> enqueue(object));

    return true;
  }

  /**
   * Add all of the elements in the array, in array order.
   *
   * @param elements
   *          The elements to add.
   * @return true if anything was added.
   */
  public boolean addAll(final Object[] elements) {

    for ( final Object object : elements ) {
      enqueue(object);
    }

    return elements.length != 0;
  }

  /**
   * Retain only elements in the collection. Return true if anything was removed.
   *
   * @param collection
   *          The elements to retain.
   */
  @Override
  public boolean retainAll(final Collection collection) {

    final int head = this.head;
    final int stop = head + count;
    final Object[] taken = this.elements;
    // Find first element not to retain;
    int i = head;
    int extra = stop;
    for ( ; i < stop; i++ ) {
      if ( !collection.contains(taken[i]) ) {
        extra = i;
        break;
      }
    }
    if ( extra == stop ) {
      // All retained
      return false;
    }
    int to = extra;

    for ( i = extra + 1; i < stop; i++ ) {
      final Object object = taken[i];
      if ( collection.contains(object) ) {
        taken[to++] = object;
      }
    }
    // wipe tail
    for ( i = to; i < stop; i++ ) {
      taken[i] = null;
    }
    // to is an array position, so subtracting head gives the new element count.
    count = to - head;
    if ( count == 0 ) {
      this.head = 0;
      shrinkToBase();
    }

    return true;
  }

  /**
   * Remove all elements and return an immutable list to the contents (snapshot).
   */
  public ImmutableList drain() {

    if ( count == 0 ) {
      return ImmutableList.empty();
    }

    final ImmutableList snapshot = snapshot();
    resetStorage();

    return snapshot;
  }

  /**
   * Drain all items to the consumer.
   *
   * @param consumer
   *          The consumer to add these items to.
   * @return The number of items drained.
   */
  public int drainToConsumer(final Consumer consumer) {

    // The count is taken before draining because dequeue lowers this.count on each call.
    final int count = this.count;
    for ( int i = 0; i < count; i++ ) {
      consumer.accept(dequeue());
    }

    return count;
  }

  /**
   * Drain all items to the collection.
   *
   * @param collection
   *          The collection to add these items to.
   * @return The number of items drained.
   */
  public int drainTo(final Collection collection) {

    final int count = this.count;
    for ( int i = 0; i < count; i++ ) {
      collection.add(dequeue());
    }

    return count;
  }

  /**
   * Drain all items, but no more than requested, to the collection.
   *
   * @param collection
   *          The collection to add these items to.
   * @param maxElements
   *          The maximum number of items to drain.
   * @return The number of items drained.
   */
  public int drainUpTo(final Collection collection, final int maxElements) {

    // Drains at most maxElements; a zero or negative limit drains nothing.
    final int size = Math.min(count, maxElements);
    for ( int i = 0; i < size; i++ ) {
      collection.add(dequeue());
    }

    return size;
  }

  /**
   * Processes all elements in the queue, without removing them.
   *
   * @param consumer
   *          The consumer that handles the elements.
   */
  @Override
  public void forEach(final Consumer consumer) {

    for ( int i = 0, count = this.count; i < count; i++ ) {
      consumer.accept(getAt(i));
    }
  }

  /**
   * Process the elements in the queue using the iterator.
   */
  @Override
  public Iterator iterator() {

    if ( count == 0 ) {
      return EmptyIterators.empty();
    } else {
      return new ArrayQueueIterator(this);
    }
  }

  /**
   * Returns the hash value of a list. Repeatable and changes if the contents change.
   */
  @Override
  public int hashCode() {

    // Calculate hash with same algorithm as List.hashcode
    int hash = 1;
    for ( int i = 0, count = size(); i < count; i++ ) {
      final Object object = getAt(i);
      hash = 31 * hash + ((object == null) ? 0 : object.hashCode());
    }

    return hash;
  }

  /**
   * Returns true if the object is a queue with equal elements in the same order.
   */
  @Override
  public boolean equals(final Object obj) {

    if ( obj == this ) {
      return true;
    }

    // Any Queue with equal elements in the same order is equal, regardless of its class.
    if ( obj instanceof Queue ) {
      return sameElements((Queue)obj);
    }

    return false;
  }

  /**
   * Returns true when both queues have the same elements at the same positions. Does not check for
   * identical classes or equivalence.
   */
  private boolean sameElements(final Queue other) {

    final int count = this.size();
    if ( count != other.size() ) {
      return false;
    }

    final Iterator iterator = other.iterator();
    for ( int i = 0; i < count; i++ ) {
      if ( !Comparisons.equalsNullSafe(getAt(i), iterator.next()) ) {
        return false;
      }
    }

    return true;
  }

  /**
   * Prints the contents of the list for readability ( or not ). Avoid recursion when the list
   * contains itself.
   */
  @Override
  public String toString() {

    final int count = this.count;
    if ( count == 0 ) {
      return "[]";
    } else {
      final StringBuilder out = new StringBuilder(8 + 8 * count);
      out.append('[');

      for ( int i = 0; i < count; i++ ) {
        final Object object = getAt(i);
        if ( i > 0 ) {
          out.append(", ");
        }
        // A queue holding itself prints a placeholder instead of recursing.
        out.append(object == this ? "(this list)" : object);
      }
      out.append(']');

      return out.toString();
    }
  }

  /**
   * Returns an array of the elements in the queue.
   *
   * @return a new array containing the elements of this list, in the correct sequence.
   */
  @Override
  public Object[] toArray() {

    // Copies only the live run starting at head, not the whole storage array.
    return ArrayUtils.copyOfRange(elements, head, count);
  }

  /**
   * Returns an array of the elements in the queue.
   *
   * @see Collection#toArray(java.lang.Object[])
   */
  @Override
  public Object[] toArray(final Object[] destination) {

    return ArrayUtils.copyRange(destination, elements, head, count);
  }

  /**
   * Check against the number of elements.
   */
  private void checkIndex(final int index) {

    if ( index >= count || index < 0 ) {
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + count);
    }
  }
}
