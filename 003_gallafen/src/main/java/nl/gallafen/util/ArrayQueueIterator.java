package nl.gallafen.util;

import java.util.Iterator;

/**
 * Implementation of an iterator for {@link ArrayQueue}.
 */
class ArrayQueueIterator implements Iterator {
  private int cursor;

  final ArrayQueue queue;

  /**
   * Create an {@link Iterator} for the specified queue. This is a cursor starting before the
   * element at index 0.
   *
   * @param queue
   *          The queue to iterate over.
   */
  ArrayQueueIterator(final ArrayQueue queue) {

    this.queue = queue;
    this.cursor = 0;
  }

  @Override
  public boolean hasNext() {

    // hasNext reads the live size each time, so removals during iteration shorten the walk.
    return cursor < queue.size();
  }

  @Override
  public Object next() {

    return queue.getAt(cursor++);
  }

  @Override
  public void remove() {

    // Throws if next has not been called yet.
    if ( cursor <= 0 ) {
      throw new IllegalStateException("Remove in iterator");
    }

    // Steps the cursor back so the element after the removed one is not skipped.
    queue.removeAt(--cursor);
  }
}
