/*
 * Keeps listeners, with no duplicates by equals, behind a read/write lock in one of two modes.
 * Until the first read they sit in a mutable buffer; after it they sit in an ImmutableList
 * reference that add, remove and clear replace. current() makes that switch and returns the list
 * that forEach, fire and forEachAsync iterate outside the lock. Exactly one of frozen and buffer
 * is non-null at any time.
 */
package nl.gallafen.util;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.EventDispatcher;

/**
 * Thread safe; guarded by a read/write lock.
 */
public final class ListenerList<L> {
	private static final Logger log = Logger.getLogger(ListenerList.class.getName());

	public static <L> ListenerList<L> create() {
		return createWithCapacity(0);
	}

	public static <L> ListenerList<L> createWithCapacity(int expectedNumObservers) {
		return new ListenerList<>(expectedNumObservers);
	}

	private final ReentrantReadWriteLock lock;
	/**
	 * Set when the list is created with capacity 0 or first read; buffer stays null from then on.
	 */
	private ImmutableList frozen;
	private ObjectList buffer;

	private ListenerList(int expectedNumObservers) {
		this.lock = new ReentrantReadWriteLock();
		if (expectedNumObservers == 0) {
			this.frozen = ImmutableList.empty();
		}
		else {
			this.buffer = ObjectList.withCapacity(expectedNumObservers);
		}
	}

	public boolean isEmpty() {
		return (size() == 0);
	}

	public int size() {
		final ReentrantReadWriteLock.ReadLock guard = this.lock.readLock();
		guard.lock();
		try {
			return (this.frozen != null ? this.frozen.size() : this.buffer.size());
		}
		finally {
			guard.unlock();
		}
	}

	public void clear() {
		final ReentrantReadWriteLock.WriteLock guard = this.lock.writeLock();
		guard.lock();
		try {
			if (this.frozen != null) {
				this.frozen = ImmutableList.empty();
			}
			else {
				this.buffer.clear();
			}
		}
		finally {
			guard.unlock();
		}
	}

	public int add(Object obj) {
		final ReentrantReadWriteLock.WriteLock guard = this.lock.writeLock();
		guard.lock();
		try {
			// Listeners already present by equals are ignored. The return value is the size
			// afterwards, so adding an existing listener returns the unchanged count.
			if (this.frozen != null) {
				if (!this.frozen.contains(obj)) {
					this.frozen = this.frozen.append(obj);
				}
				return (this.frozen.size());
			}
			else {
				if (!this.buffer.contains(obj)) {
					this.buffer.add(obj);
				}
				return (this.buffer.size());
			}
		}
		finally {
			guard.unlock();
		}
	}

	public int remove(Object obj) {
		final ReentrantReadWriteLock.WriteLock guard = this.lock.writeLock();
		guard.lock();
		try {
			if (this.frozen != null) {
				this.frozen = this.frozen.minus(obj);
				return (this.frozen.size());
			}
			else {
				this.buffer.remove(obj);
				return (this.buffer.size());
			}
		}
		finally {
			guard.unlock();
		}
	}

	public void forEach(Consumer action) {
		current().forEach(action);
	}

	/**
	 * Calls every listener of a snapshot in turn, on the calling thread.
	 */
	public void fire(Consumer<? super L> action) {
		for (final Object listener : current()) {
			action.accept((L) listener);
		}
	}

	/**
	 * Takes the snapshot on the calling thread before dispatching. An exception from one listener
	 * is logged and skips the remaining listeners of that run.
	 */
	public void forEachAsync(Consumer action) {
		final ImmutableList buffer = current();
		if (buffer.isEmpty()) {
			return;
		}
		EventDispatcher.dispatch(() -> {
			try {
				buffer.forEach(action);
			} catch (Throwable t) {
				log.severe("Runtime exception: " + t);
				t.printStackTrace();
			}
		});
	}

	public ImmutableList current() {
		final ReentrantReadWriteLock.ReadLock rguard = this.lock.readLock();
		rguard.lock();
		try {
			if (this.frozen != null) {
				return this.frozen;
			}
			// An empty buffer is not frozen, so the list stays in buffer mode until there are
			// listeners to read.
			if (this.buffer.isEmpty()) {
				return ImmutableList.empty();
			}
		}
		finally {
			rguard.unlock();
		}
		// The read lock is released first because a ReentrantReadWriteLock cannot upgrade a held
		// read lock to the write lock. freeze checks frozen again because another thread may have
		// frozen the list in between.
		return freeze();
	}

	private ImmutableList freeze() {
		final ReentrantReadWriteLock.WriteLock guard = this.lock.writeLock();
		guard.lock();
		try {
			if (this.frozen == null) {
				// toList may take over the buffer's backing array, which is why buffer is dropped
				// right after.
				this.frozen = this.buffer.toList();
				this.buffer = null;
				if (log.isLoggable(Level.FINE)) {
					log.fine("Size of listeners " + this.frozen.size());
				}
			}
			return (this.frozen);
		}
		finally {
			guard.unlock();
		}
	}
}
