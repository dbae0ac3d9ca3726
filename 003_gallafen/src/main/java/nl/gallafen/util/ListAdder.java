package nl.gallafen.util;

import java.util.function.BiConsumer;

/**
 * Consumer that adds the values it receives, such as the values of a map, to this list.
 */
final class ListAdder extends ObjectList implements BiConsumer {
  /**
   * Constructs a ListAdder.
   *
   * @param capacity
   *          The capacity
   */
  public ListAdder(final int capacity) {

    super(capacity);
  }

  /**
   * Perform the action.
   */
  @Override
  public void accept(final Object key, final Object value) {

    // The map key is ignored; only the value is appended, so passing this to Map.forEach copies
    // the values in iteration order.
    add(value);
  }
}
