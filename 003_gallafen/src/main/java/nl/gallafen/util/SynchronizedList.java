package nl.gallafen.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import java.util.function.Consumer;

/**
 * An efficient version of an array list, not requiring any special sync operations for accessing
 * the list.
 */
public final class SynchronizedList implements Iterable
{
	/**
	 * The lock protecting all access to the items.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * The current immutable items, replaced as a whole on each change.
	 */
	private ImmutableList items = ImmutableList.empty();

	public SynchronizedList()
	{
	}

	/**
	 * Reads the size under the lock, but the list may change before the caller acts on the result.
	 */
	public boolean isEmpty()
	{
		return size() == 0;
	}

	public int size()
	{
		final ReentrantReadWriteLock.ReadLock lck = lock.readLock();
		lck.lock();
		try
		{
			return items.size();
		}
		finally
		{
			lck.unlock();
		}
	}

	public void clear()
	{
		final WriteLock lck = lock.writeLock();
		lck.lock();
		try
		{
			items = ImmutableList.empty();
		}
		finally
		{
			lck.unlock();
		}
	}

	public int removeAndCount(Object item)
	{
		final WriteLock lck = lock.writeLock();
		lck.lock();
		try
		{
			// The list is replaced, not changed in place, so snapshots already handed out stay
			// unchanged.
			items = items.minus(item);
			return items.size();
		}
		finally
		{
			lck.unlock();
		}
	}

	public boolean add(final Object item)
	{
		final WriteLock lck = lock.writeLock();
		lck.lock();
		try
		{
			items = items.append(item);
			return true;
		}
		finally
		{
			lck.unlock();
		}
	}

	public boolean addAll(Collection items)
	{
		final WriteLock lck = lock.writeLock();
		lck.lock();
		try
		{
			this.items = this.items.concat(items);
			return true;
		}
		finally
		{
			lck.unlock();
		}
	}

	/**
	 * Get a snapshot of the items to iterate.
	 */
	@Override
	public Iterator iterator()
	{
		return snapshot().iterator();
	}

	/**
	 * Get a snapshot of the items to iterate.
	 */
	@Override
	public void forEach(final Consumer consumer)
	{
		// Iterates a snapshot without holding the lock, so the consumer may modify this list.
		snapshot().forEach(consumer);
	}

	public ImmutableList snapshot()
	{
		final ReentrantReadWriteLock.ReadLock lck = lock.readLock();
		lck.lock();
		try
		{
			// Returning the reference is enough because the list is only ever replaced, never
			// mutated.
			return items;
		}
		finally
		{
			lck.unlock();
		}
	}
}
