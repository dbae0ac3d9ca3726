package nl.gallafen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The {@code ForwardIterator} class implements a simple iterator for an {@code ImmutableArrayList}
 * object.
 */
class ForwardIterator<O> implements Iterator<O>
{
	private final int size;
	final ImmutableArrayList<O> list;
	private int cursor;

	ForwardIterator(ImmutableArrayList<O> list)
	{
		this.list = list;
		// The size is read once. The list is immutable, so it cannot change during iteration.
		this.size = list.size();
		cursor = 0;
	}

	@Override
	public boolean hasNext() { return cursor < size; }

	@Override
	public O next()
	{
		try
		{
			return this.list.get(cursor++);
		}
		catch (IndexOutOfBoundsException ex)
		{
			// A read past the end surfaces as NoSuchElementException, as the Iterator contract
			// requires.
			throw new NoSuchElementException();
		}
	}

	/**
	 * The iterator does not support removal.
	 */
	@Override
	public void remove()	{ ImmutableCollection.unsupported(); }
}
