package nl.gallafen.util;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.EventExecutor;

/**
 * Holder of a list of listeners. This class is safe for multiple threads, i.e. the listeners can be
 * added or retrieved simultaneously.
 * <p>
 * The current implementation builds on the assumption that listeners are added during setup and
 * changes to the listener list occur rarely after that. When listeners are changed there is a
 * {@code write} lock on the list, otherwise there is a {@code read} lock.
 * <p>
 * This uses an {@link ImmutableList} to enable easy synchronisation and iteration. The immutable
 * nature of it makes that changing the list requires a write lock.
 */
public final class ListenerRegistry<L> {
  /** Logger for use in this class */
  private static final Logger logger = Logger.getLogger(ListenerRegistry.class.getName());

  private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

  /**
   * The snapshot of the listeners, immutable.
   */
  private ImmutableList snapshot;

  /**
   * The pending list of listeners, not yet frozen into a snapshot. This allows for list preparation
   * without incurring overhead after that. Null if frozen.
   */
  private ObjectList pending;

  public static ListenerRegistry create() {

    return createSized(0);
  }

  public static ListenerRegistry createSized(final int capacity) {

    return new ListenerRegistry(capacity);
  }

  /**
   * Construct an empty listeners list.
   */
  private ListenerRegistry(final int capacity) {

    // Capacity 0 starts frozen with an empty snapshot; any other capacity starts with a pending
    // list that is frozen on the first snapshot.
    if ( capacity == 0 ) {
      this.snapshot = ImmutableList.empty();
    } else {
      this.pending = ObjectList.withCapacity(capacity);
    }
  }

  public boolean isEmpty() {

    return size() == 0;
  }

  /**
   * Return the number of elements in the list.
   */
  public int size() {

    final ReadLock lock = rwLock.readLock();
    lock.lock();
    try {
      // Exactly one of snapshot and pending is non-null at any time.
      return snapshot != null ? snapshot.size() : pending.size();
    } finally {
      lock.unlock();
    }
  }

  /**
   * Clear the list by replacing it with the empty one.
   */
  public void clear() {

    final WriteLock lock = rwLock.writeLock();
    lock.lock();
    try {
      if ( snapshot != null ) {
        snapshot = ImmutableList.empty();
      } else {
        pending.clear();
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Add the specific listener if not yet present in the list. Return the new size of the list.
   *
   * @param listener
   *          The listener to add.
   * @return size of the list afterwards
   */
  public int add(final Object listener) {

    final WriteLock lock = rwLock.writeLock();
    lock.lock();
    try {
      if ( snapshot != null ) {
        if ( !snapshot.contains(listener) ) {
          snapshot = snapshot.append(listener);
        }

        return snapshot.size();
      } else {
        if ( !pending.contains(listener) ) {
          pending.add(listener);
        }

        return pending.size();
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Removes the specified listener from this list. Return the new size of the list.
   *
   * @param listener
   *          The listener to remove.
   */
  public int remove(final Object listener) {

    final WriteLock lock = rwLock.writeLock();
    lock.lock();
    try {
      if ( snapshot != null ) {
        // Once frozen, every change replaces the snapshot, so copies already handed out stay
        // unchanged.
        snapshot = snapshot.minus(listener);
        return snapshot.size();
      } else {
        pending.remove(listener);
        return pending.size();
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Pass each listener of the current snapshot to the consumer.
   */
  public void forEach(final Consumer<? super L> action) {

    snapshot().forEach(action);
  }

  /**
   * Pass each listener of the current snapshot to the consumer asynchronously. Exceptions are
   * logged.
   *
   * @param action
   *          The consumer each listener is passed to.
   */

  @SuppressWarnings("unchecked")
  public void forEachAsync(final Consumer<? super L> action) {

    // The snapshot is taken on the calling thread, so listeners added later are not notified by
    // this call.
    final ImmutableList copy = snapshot();
    if ( copy.isEmpty() ) {
      return;
    }

    EventExecutor.execute(() -> {
      try {
        copy.forEach(action);
      } catch ( final Throwable xcp ) {
        logger.severe("Runtime exception: " + xcp);
        xcp.printStackTrace();
      }
    });
  }

  /**
   * Create a snapshot of the list when the pending list is empty or has been frozen, otherwise
   * return the current one. No need to create a snapshot when not used.
   */
  public ImmutableList snapshot() {

    final ReadLock lock = rwLock.readLock();
    lock.lock();
    try {
      if ( snapshot != null ) {
        return snapshot;
      } else if ( pending.isEmpty() ) {
        return ImmutableList.empty();
      }
    } finally {
      lock.unlock();
    }

    return freeze();
  }

  /**
   * Get the immutable snapshot, whether frozen or not.
   */
  private ImmutableList freeze() {

    final WriteLock lock = rwLock.writeLock();
    lock.lock();
    try {
      // Checked again under the write lock, because another thread may have frozen the list
      // between the two locks.
      if ( snapshot == null ) {
        snapshot = pending.toImmutable();
        pending = null;
        if ( logger.isLoggable(Level.FINE) ) {
          logger.fine("Size of listeners " + snapshot.size());
        }
      }

      return snapshot;
    } finally {
      lock.unlock();
    }
  }
}
