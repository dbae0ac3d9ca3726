package nl.gallafen.train.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The items an item listener remembers, in the order they came, each with the last value that was
 * sent for it, or none.
 *
 * @param <T> the type of the items
 */
final class ItemSet<T> {

  private final Map<T, Integer> values = new LinkedHashMap<>();

  /**
   * Remembers the item with the given value.
   */
  synchronized void put(final T item, final int value) {
    values.put(item, value);
  }

  /**
   * Remembers the item with the given value.
   *
   * @return true when the value differs from the one remembered, or none was
   */
  synchronized boolean update(final T item, final int value) {
    final Integer old = values.put(item, value);
    return old == null || old.intValue() != value;
  }

  /**
   * Remembers the item without a value, when it is not remembered yet.
   *
   * @return true when the item was new to the set
   */
  synchronized boolean add(final T item) {
    if (values.containsKey(item)) {
      return false;
    }
    values.put(item, null);
    return true;
  }

  /**
   * Forgets the item.
   *
   * @return true when the item was remembered
   */
  synchronized boolean remove(final T item) {
    if (!values.containsKey(item)) {
      return false;
    }
    values.remove(item);
    return true;
  }

  /**
   * @return the remembered items, as a copy
   */
  synchronized List<T> items() {
    return new ArrayList<>(values.keySet());
  }

  /**
   * Hands each remembered item to the action, from a copy, so the action may change the set.
   */
  void forEach(final Consumer<? super T> action) {
    items().forEach(action);
  }
}
