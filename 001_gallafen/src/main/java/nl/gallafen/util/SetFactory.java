package nl.gallafen.util;

import java.util.HashSet;
import java.util.Set;

public final class SetFactory {
  private static final float LOAD_FACTOR = 0.75f;

  private SetFactory() {
  }

  private static final int capacityFor(final int count) {

    // Sizes the set so count elements fit without a resize at load factor 0.75, e.g. 12 gives 16.
    return Math.round(count / LOAD_FACTOR);
  }

  public static Set newSet() {

    return new HashSet();
  }

  /**
   * A set that takes the given number of elements without growing.
   */
  public static Set create(final int count) {

    return new HashSet(capacityFor(count), LOAD_FACTOR);
  }

}
