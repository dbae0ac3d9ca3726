package nl.gallafen.util;

import java.util.LinkedList;

public final class CollectionFactory {
  static final Object[] EMPTY_ARRAY = new Object[0];

  public static LinkedList newLinkedList() {

    return new LinkedList();
  }

  /**
   * Deque here is a type of this package, not java.util.Deque.
   */
  public static Deque newQueue() {

    return Deque.create();
  }

  public static Deque newQueueWithCapacity(final int capacity) {

    return Deque.withCapacity(capacity);
  }
}
