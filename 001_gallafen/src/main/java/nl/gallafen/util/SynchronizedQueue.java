package nl.gallafen.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread safe blocking queue implementation.
 * 
 * <p>The queue stores the elements in the order they are added and has no
 * capacity limit.
 */
public final class SynchronizedQueue implements BlockingQueue {


     /** Main lock guarding all access. */
    private final ReentrantLock lock;

    /** Condition for waiting takes. */
    private final Condition notEmpty;

    /** The underlying data structure. */
    private final ArrayQueue queue;


    /**
     * Creates an empty queue.
     */
    public SynchronizedQueue() {
        this(ArrayQueue.create());
    }


    /** Private constructor. */
    private SynchronizedQueue(ArrayQueue queue) {
        // A non-fair lock gives throughput, but waiting threads are not served in arrival order.
        this.lock     = new ReentrantLock(false);
        this.notEmpty = lock.newCondition();
        this.queue    = queue;
    }


    /** Return an infinite capacity for this queue. */
	@Override
	public int remainingCapacity() { return Integer.MAX_VALUE; }


    /** Check if the queue has no elements. */
	@Override
    public boolean isEmpty() {
		lock.lock();
		try {
			return queue.isEmpty();
		} finally {
			lock.unlock();
		}
    }


    /** @return the amount of elements in the queue. */
	@Override
    public int size() {
		lock.lock();
		try {
		    return queue.size();
		} finally {
			lock.unlock();
		}
    }


    /** Remove all elements from the queue. */
	@Override
    public void clear() {
		lock.lock();
		try {
	        queue.clear();
		} finally {
			lock.unlock();
		}
    }


    /** Append an element to the end of the queue. */
	@Override
    public boolean offer(Object e) {
		lock.lock();
		try {
	        queue.enqueue(e);
	        // One element wakes at most one waiting taker.
	        notEmpty.signal();

		} finally {
			lock.unlock();
		}

        // The queue has no capacity limit, so offering always succeeds.
        return true;
    }


    /** Append an element to the end of the queue. */
	@Override
	public boolean offer(Object e, long timeout, TimeUnit unit) {
		try {
			// No wait for space is ever needed, so the timeout is ignored; only interruption while
			// acquiring the lock is honoured.
			lock.lockInterruptibly();
			try {
				queue.enqueue(e);
				notEmpty.signal();

			} finally {
				lock.unlock();
			}

			return true;

		} catch (InterruptedException err) {
			// The InterruptedException is rethrown unchecked, because the declared signature lists
			// no checked exception.
			throw sneakyThrow(err);
		}
	}


    /** Append an element to the end of the queue. */
	@Override
	public void put(Object e) {
		offer(e);
	}


    /** Append an element to the end of the queue. */
	@Override
    public boolean add(Object e) {
		return offer(e);
    }


    /** Take the first element from the queue, waiting if none is
     * immediately available. */
	@Override
    public Object take() {
		try {
			lock.lockInterruptibly();
			try {
		        // The loop rechecks emptiness after each wake-up, which covers spurious wakeups
		        // and other takers that got there first.
		        while (queue.isEmpty())
		            notEmpty.await();

		        return queue.dequeue();
			} finally {
				lock.unlock();
			}

		} catch (InterruptedException err) {
			throw sneakyThrow(err);
		}
    }


	/** {@inheritDoc} */
	@Override
	public Object element() {
		lock.lock();
		try {
			return queue.element();

		} finally {
			lock.unlock();
		}
	}


	/** {@inheritDoc} */
	@Override
	public Object remove() {
		lock.lock();
		try {
			return queue.remove();

		} finally {
			lock.unlock();
		}
	}


	/** Returns the first element in this queue, or returns <code>null</code>
	 * if the queue is empty. Unlike poll, if this queue is empty, this method
	 * does not remove the head of this queue. */
	@Override
	public Object peek() {
		lock.lock();
		try {
			return queue.peek();

		} finally {
			lock.unlock();
		}
	}


	/**
	 * Retrieves and removes the head of this queue, or returns
	 * <code>null</code> if this queue is empty.
	 */
	@Override
	public Object poll() {
		lock.lock();
		try {
			return queue.poll();

		} finally {
			lock.unlock();
		}
	}


	/**
	 * Retrieves and removes the head of this queue, waiting if
	 * necessary up to the specified wait time if no elements are
	 * present on this queue, returning {@code null} if the
	 * specified waiting time elapses before an element is available.
	 *
	 * @param timeout how long to wait before giving up, in units of
	 *        {@code unit}
	 * @param unit a {@code TimeUnit} determining how to interpret the
	 *        {@code timeout} parameter
	 *
	 * @throws InterruptedException  if interrupted while waiting
	 */
	@Override
	public Object poll(long timeout, TimeUnit unit) {
		try {
			long nanos = unit.toNanos(timeout);

			lock.lockInterruptibly();
			try {
				while (queue.isEmpty()) {
					// Returns null once the remaining wait reaches zero or less, including when
					// the timeout was zero or negative from the start.
					if (nanos <= 0L)
						return null;

					// awaitNanos returns the time still left, so repeated wakeups never extend the
					// total wait.
					nanos = notEmpty.awaitNanos(nanos);
				}

				return queue.dequeue();

			} finally {
				lock.unlock();
			}

		} catch (InterruptedException err) {
			throw sneakyThrow(err);
		}
	}


	/** {@inheritDoc} */
	@Override
	public Iterator iterator() {
		lock.lock();
		try {
			// Iterates over a snapshot, so it never sees later changes and never throws
			// ConcurrentModificationException.
			return queue.snapshot().iterator();

		} finally {
			lock.unlock();
		}
	}


	/** Returns an array containing all of the elements in this queue, in
	 * proper sequence. */
	@Override
	public Object[] toArray() {
		lock.lock();
		try {
			return queue.toArray();

		} finally {
			lock.unlock();
		}
	}


	/** Copies all elements of this queue into the specified array. */
	@Override
	public Object[] toArray(Object[] elements) {
		lock.lock();
		try {
			return queue.toArray(elements);

		} finally {
			lock.unlock();
		}
	}


	/** {@inheritDoc} */
	@Override
	public boolean contains(Object o) {
		lock.lock();
		try {
			return queue.contains(o);

		} finally {
			lock.unlock();
		}
	}


	/** {@inheritDoc} */
	@Override
	public boolean containsAll(Collection c) {
		lock.lock();
		try {
			return queue.containsAll(c);

		} finally {
			lock.unlock();
		}
	}


	/** {@inheritDoc} */
	@Override
	public boolean addAll(Collection c) {
		// An empty collection is rejected before locking. Otherwise true is returned even when the
		// storage reports no change.
		if (c.isEmpty())
			return false;

		lock.lock();
		try {
			// All waiters are signalled when several elements arrive; each rechecks emptiness
			// before taking.
			if (queue.addAll(c))
				notEmpty.signalAll();

		} finally {
			lock.unlock();
		}

		return true;
	}


	/** {@inheritDoc} */
	@Override
	public boolean remove(Object o) {
		lock.lock();
		try {
			return queue.remove(o);

		} finally {
			lock.unlock();
		}
	}


	/** {@inheritDoc} */
	@Override
	public boolean removeAll(Collection c) {
		lock.lock();
		try {
			return queue.removeAll(c);

		} finally {
			lock.unlock();
		}
	}


	/** {@inheritDoc} */
	@Override
	public boolean retainAll(Collection c) {
		lock.lock();
		try {
			return queue.retainAll(c);

		} finally {
			lock.unlock();
		}
	}


	/** {@inheritDoc} */
	@Override
	public int drainTo(Collection c) {
		lock.lock();
		try {
			return queue.drainTo(c);

		} finally {
			lock.unlock();
		}
	}


	/** {@inheritDoc} */
	@Override
	public int drainTo(Collection c, int maxElements) {
		lock.lock();
		try {
			return queue.drainUpTo(c, maxElements);

		} finally {
			lock.unlock();
		}
	}


	/** Rethrow a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Type erasure turns the cast into a no-op, so a checked exception escapes undeclared; the
		// return type only lets callers write "throw".
		throw (T) thrown;
	}
}
