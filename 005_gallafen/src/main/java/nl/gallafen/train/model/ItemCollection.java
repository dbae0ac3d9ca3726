package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

/**
 * Collection of items.
 */
public interface ItemCollection extends Iterable {

  /** True if ItemCollection has no items. */
  default boolean isEmpty() {
    return size() == 0;
  }

  /** Owner. */
  Owner getOwner();

  /** Collection size. */
  int size();

  /**
   * Returns item for given name.
   * @param name
   *          item name
   * @return item reference
   */
  Item findByName(String name);

  /**
   * Returns true if item with given name is contained.
   * @param name
   *          item name
   * @return true if present
   */
  boolean containsName(String name);

  /**
   * Returns true if item is contained.
   * @param item
   *          item to find
   * @return true if present
   */
  boolean contains(Item item);

  Item findFirst(Predicate selector);

  /**
   * Search collection for item with matching value.
   */
  Item findBy(Function mapper, Object value);

  ImmutableList filterBy(Selector selector);

  ImmutableList copy();

  boolean remove(Item item);

  boolean add(Item item);

  ImmutableList addAll(Collection items);

  void clear();

  void sort(Comparator comparator);

}
