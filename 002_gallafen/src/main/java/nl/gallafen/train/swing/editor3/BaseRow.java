package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.events.EventSource;

/**
 * Base of a row of the item list: holds the item, the list and the source of the item's events.
 *
 * @param <T> the kind of item shown
 */
abstract class BaseRow<T> implements ItemRow2<T>
{
    private final ItemListPanel owner;
    private final T item;
    private final EventSource source;
    private int index = -1;

    protected BaseRow(ItemListPanel owner, T item, EventSource source)
    {
        this.owner = owner;
        this.item = item;
        this.source = source;
    }

    @Override
    public T getItem()
    {
        return item;
    }

    protected final EventSource getSource()
    {
        return source;
    }

    @Override
    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * @return whether the row shows the given item
     */
    public boolean matches(T other)
    {
        return item == other;
    }

    /**
     * Shows the rows of the list again after a change of the item.
     */
    public void refresh()
    {
        owner.refreshRows();
    }

    @Override
    public void release()
    {
        dispose();
    }

    public abstract void dispose();
}
