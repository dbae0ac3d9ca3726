package nl.gallafen.train.swing.editor3;

/**
 * A row of an item table: the item it shows and its index among the visible rows.
 *
 * @param <T> the kind of item shown
 */
public interface ItemRow2<T>
{
    T getItem();

    /**
     * @param index the index of the row among the visible rows
     */
    void setIndex(int index);

    /**
     * Stops the row from listening to its item, when the row is removed from the table.
     */
    void release();
}
