package nl.gallafen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The iterator traverses the list in reverse order and will process the elements until the beginning of the list is reached.
 */
class DescendingIterator<O> implements Iterator<O>
{
	final ImmutableArrayList<O> list;
	private int cursor;

	DescendingIterator(ImmutableArrayList<O> list)
	{
		this.list = list;
		// The cursor starts one past the last element and is decremented before each read.
		cursor = list.size();
	}

	@Override
	public boolean hasNext() { return cursor > 0; }

	@Override
	public O next()
	{
		try
		{
			return this.list.get(--cursor);
		}
		catch (IndexOutOfBoundsException ex)
		{
			throw new NoSuchElementException();
		}
	}

	@Override
	public void remove() { ImmutableCollection.unsupported(); }
}
