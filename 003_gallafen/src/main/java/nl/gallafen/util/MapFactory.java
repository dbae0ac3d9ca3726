package nl.gallafen.util;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory {
  private static final float LOAD_FACTOR = 0.75f;

  private static final int capacityFor(final int count) {

    // Sizes the map so count entries fit without a resize at load factor 0.75, e.g. 12 gives 16.
    return Math.round(count / LOAD_FACTOR);
  }

  public static Map newHashMap() {

    return new HashMap();
  }

  /**
   * The same as {@link #newHashMap()}.
   */
  public static Map create() {

    return newHashMap();
  }

  /**
   * The same as {@link #newHashMap()}.
   */
  public static Map newMap() {

    return newHashMap();
  }

  public static Map newLinkedHashMap() {

    return new LinkedHashMap();
  }

  public static Map newHashMapWithCapacity(final int capacity) {

    return new HashMap(capacityFor(capacity), LOAD_FACTOR);
  }

  public static Map newLinkedHashMapWithCapacity(final int capacity) {

    return new LinkedHashMap(capacityFor(capacity), LOAD_FACTOR);
  }

  /**
   * Keys are compared by identity, not by equals.
   */
  public static Map newIdentityHashMapWithCapacity(final int capacity) {

    return new IdentityHashMap(capacity);
  }

  /**
   * A map from a group to its entry for about the given number of entries; the groups keep the
   * order in which they were put.
   */
  public static Map indexByGroup(final int capacity) {

    return newLinkedHashMapWithCapacity(capacity);
  }
}
