package nl.gallafen.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * A growable list that is filled and read in one place, e.g. to gather elements or to keep a
 * stack of states while parsing.
 */
public final
class ConnectionSet<T> extends ArrayList<T> {

  private static final long serialVersionUID = 1L;

  private ConnectionSet(int capacity) {
    super(capacity);
  }

  private ConnectionSet(Collection<? extends T> elements) {
    super(elements);
  }

  public static <T> ConnectionSet<T> create() {
    return new ConnectionSet<>(10);
  }

  public static <T> ConnectionSet<T> create(int capacity) {
    return new ConnectionSet<>(capacity);
  }

  public static <T> ConnectionSet<T> copyOf(Collection<? extends T> elements) {
    return new ConnectionSet<>(elements);
  }

  /**
   * @throws java.util.NoSuchElementException when the list is empty
   */
  public T getFirst() {
    if (isEmpty()) {
      throw new java.util.NoSuchElementException();
    }
    return get(0);
  }

  /**
   * @throws java.util.NoSuchElementException when the list is empty
   */
  public T getLast() {
    if (isEmpty()) {
      throw new java.util.NoSuchElementException();
    }
    return get(size() - 1);
  }

  public void addFirst(T element) {
    add(0, element);
  }

  /**
   * @throws java.util.NoSuchElementException when the list is empty
   */
  public T removeFirst() {
    if (isEmpty()) {
      throw new java.util.NoSuchElementException();
    }
    return remove(0);
  }

  /**
   * @throws java.util.NoSuchElementException when the list is empty
   */
  public T removeLast() {
    if (isEmpty()) {
      throw new java.util.NoSuchElementException();
    }
    return remove(size() - 1);
  }

  /**
   * Frees the room the list holds beyond its elements.
   */
  public void compact() {
    trimToSize();
  }

  /**
   * Sorts the elements in their natural order; they must be Comparable.
   */
  public void sort() {
    sort(null);
  }

  /**
   * Puts the elements in a random order.
   */
  public void shuffle() {
    Collections.shuffle(this);
  }

  /**
   * Gets the first element, or null when the list is empty.
   */
  public T peek() {
    return isEmpty() ? null : get(0);
  }

  /**
   * Removes and returns the first element, or null when the list is empty.
   */
  public T poll() {
    return isEmpty() ? null : remove(0);
  }

  /**
   * Searches the list, which must be sorted by the comparator, for the key; as
   * {@link Collections#binarySearch(java.util.List, Object, Comparator)}.
   */
  public int binarySearch(T key, Comparator<? super T> comparator) {
    return Collections.binarySearch(this, key, comparator);
  }

  /**
   * Gets the index of the first element passing the predicate, or -1 when none does.
   */
  public int indexWhere(Predicate<? super T> predicate) {
    return indexWhere(0, predicate);
  }

  /**
   * Gets the index of the first element from index start on passing the predicate, or -1 when
   * none does.
   */
  public int indexWhere(int start, Predicate<? super T> predicate) {
    for (int i = Math.max(start, 0); i < size(); i++) {
      if (predicate.test(get(i))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Replaces each element from index start on by the operator's result for it.
   */
  public void transformFrom(int start, UnaryOperator<T> operator) {
    for (int i = Math.max(start, 0); i < size(); i++) {
      set(i, operator.apply(get(i)));
    }
  }

  /**
   * Gets the first element passing the predicate, or null when none does.
   */
  public T findFirst(Predicate<? super T> predicate) {
    for (T element : this) {
      if (predicate.test(element)) {
        return element;
      }
    }
    return null;
  }

  /**
   * Gets the first element whose key, as given by keyOf, equals key, or null when none does.
   */
  public T findBy(Function<? super T, ?> keyOf, Object key) {
    return findFirst(element -> Objects.equals(keyOf.apply(element), key));
  }

  /**
   * Removes the elements from fromIndex, inclusive, to toIndex, exclusive.
   */
  @Override
  public void removeRange(int fromIndex, int toIndex) {
    super.removeRange(fromIndex, toIndex);
  }
}
