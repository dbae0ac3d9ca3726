/*
 * Static factories for collections: the list methods return new empty java.util lists, and the
 * queue methods hand off to the factories of CircularArrayDeque.
 */
package nl.gallafen.util;

import java.util.ArrayList;
import java.util.LinkedList;

public final class CollectionFactory {
  /**
   * A zero-length array has no slots to write, so this one instance can be shared.
   */
  static final Object[] EMPTY_ARRAY = new Object[0];

  public static ArrayList newList() {

    return new ArrayList();
  }

  public static LinkedList newLinkedList() {

    return new LinkedList();
  }

  /**
   * CircularArrayDeque here is a type of this package, not java.util.Deque.
   */
  public static CircularArrayDeque newQueue() {

    return CircularArrayDeque.create();
  }

  public static CircularArrayDeque newQueueWithCapacity(final int capacity) {

    return CircularArrayDeque.withCapacity(capacity);
  }
}
