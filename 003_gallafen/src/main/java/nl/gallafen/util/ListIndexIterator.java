package nl.gallafen.util;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * An iterator for lists that allows random access through the element indexes and supports forward and reverse order movement.
 * The cursor starts at the start index and forward iteration ends before the end index.
 *
 * <p>Modifying methods are not supported.
 *
 * @param <O> the element type of the iterable collection of elements
 */
class ListIndexIterator<O> implements ListIterator<O>
{
    final int start, end;
    final ImmutableArrayList<O> list;
    private int cursor;

    ListIndexIterator(ImmutableArrayList<O> collection, int start, int end)
    {
        this.list = collection;
        this.start = start;
        this.end = end;
        cursor = start;
    }

    @Override
    public int previousIndex() { return cursor-1; }

    /**
     * This checks against 0 and not against start, so previous can move before the start index.
     */
    @Override
    public boolean hasPrevious() { return cursor > 0; }

    @Override
    public O previous()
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
    public int nextIndex() { return cursor; }

    /**
     * end is exclusive. listIterator passes the list size as end.
     */
    @Override
    public boolean hasNext() { return cursor < end; }

    @Override
    public O next()
    {
        try
        {
            return this.list.get(cursor++);
        }
        catch (IndexOutOfBoundsException ex)
        {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void remove() { ImmutableCollection.unsupported(); }

    @Override
    public void add(O o) { ImmutableCollection.unsupported();  }

    @Override
    public void set(O o) { ImmutableCollection.unsupported();  }
}
