package nl.gallafen.swing.table;

import java.util.Collection;
import java.util.Comparator;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.train.model.CollectionSink;

/**
 * Table model holding a list of items
 */
public class ListTableModel extends AbstractListTableModel
        implements CollectionSink {
    /**
     * Shares its serialVersionUID value with AbstractListTableModel.
     */
    private static final long serialVersionUID = 8001254070506613428L;

    /**
     * Row items; separate from the column list in the superclass.
     */
    private final ListBuilder items;

    /**
     * Empty list table model
     */
    public ListTableModel() {
        this.items = ListBuilder.create();
    }


    /**
     * @return true if the cache is empty
     */
    public boolean isEmpty() {
        return this.items.isEmpty();
    }


    /**
     * @return count of loaded items
     */
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Add all items to the given collection
     * @param collection target collection
     */
    public void accept(Collection collection) {
        // Appends the rows to the caller's collection without clearing it.
        collection.addAll(this.items);
    }


    /**
     * @return collection of all items
     */
    public ListBuilder getItemList() {
        // Returns a copy, so changes do not affect the table.
        return ListBuilder.copyOf(this.items);
    }


    /**
     * @return collection of all items
     */
    public ImmutableList getItemSet() {
        return ImmutableList.copyOfBuilder(this.items);
    }


    /**
     * @return collection of all items
     */
    public ImmutableSet getItemIterable() {
        return ImmutableSet.copyOfBuilder(this.items);
    }


    /**
     * Set all items
     *
     * @param items new items
     */
    public void setItems(final Collection items) {
        // Fires even when nothing changed.
        this.items.clear();
        this.items.addAll(items);
        this.fireTableDataChanged();
        this.fireItemsChanged();
    }


    /**
     * Clear all items
     */
    public void clearItems() {
        if (!this.items.isEmpty()) {
            this.items.clear();
            this.fireTableDataChanged();
            this.fireItemsChanged();
        }
    }


    /**
     * Add item to collection
     *
     * @param item new item
     */
    public void addItem(final Object item) {
        // Appending is an insert at the end, so it fires a row-inserted event.
        this.insertItem(this.items.size(), item);
    }


    /**
     * Add item to collection at specific index
     *
     * @param index collection index
     * @param item  new item
     */
    public void insertItem(final int index, final Object item) {
        this.items.add(index, item);
        this.fireTableRowsInserted(index, index);
        this.fireItemsChanged();
    }


    /**
     * Add item to collection at specific index without firing a table event; the caller fires it
     *
     * @param index collection index
     * @param item  new item
     */
    public void addItem(final int index, final Object item) {
        this.items.add(index, item);
        this.fireItemsChanged();
    }


    /**
     * Move item to another index
     *
     * @param oldIndex collection old index
     * @param newIndex new index
     */
    public void moveItem(final int oldIndex, final int newIndex) {
        if (oldIndex != newIndex) {
            // newIndex is applied after removal, so it counts against the shortened list.
            final Object item = this.items.remove(oldIndex);
            this.items.add(newIndex, item);
            // A move touches several rows, so the whole table is reported changed.
            this.fireTableDataChanged();
            this.fireItemsChanged();
        }
    }


    /**
     * Remove item from model
     *
     * @param item item to remove
     * @return true if item was removed
     */
    public boolean removeItem(final Object item) {
        // Uses equals, so the first equal item is removed.
        final int index = this.items.indexOf(item);
        if (index >= 0) {
            this.removeItemAt(index);
            return true;
        }
        return false;
    }


    /**
     * Remove item with given index from model
     *
     * @param index item index number
     */
    public void removeItemAt(final int index) {
        this.items.remove(index);
        this.fireTableRowsDeleted(index, index);
        this.fireItemsChanged();
    }


    /**
     * Replace item with a new instance
     *
     * @param oldItem old
     * @param newItem new
     * @return true if old item was in the row system and thus was replaced
     */
    public boolean replaceItem(final Object oldItem, final Object newItem) {
        // Same instance means nothing to replace.
        if (oldItem != newItem) {
            final int index = this.indexOfItem(oldItem);
            if (index >= 0) {
                this.items.set(index, newItem);
                this.fireTableRowsUpdated(index, index);
                this.fireItemsChanged();
                return true;
            }
        }
        return false;
    }


    /**
     * Refresh single item in table
     *
     * @param item item
     */
    public void refreshItem(final Object item) {
        final int index = this.indexOfItem(item);

        if (index >= 0) {
            this.fireTableRowsUpdated(index, index);
            this.fireItemsChanged();
        }
    }


    /**
     * Apply comparator on loaded items
     *
     * @param comparator item comparator
     */
    public void sortItems(final Comparator comparator) {
        this.items.sort(comparator);
        this.fireTableDataChanged();
        this.fireItemsChanged();
    }


    /**
     * Apply item transformation
     *
     * @param transform item transformation
     */
    public void transformItems(final ItemTransform transform) {
        // A null from the transform means no change; a returned item, even the same instance,
        // counts as changed.
        boolean changed = false;
        final int size = this.items.size();
        for (int i = 0; i < size; i++) {
            final Object item = this.items.get(i);
            final Object updated = transform.transform(item);
            if (updated != null) {
                if (updated != item) {
                    this.items.set(i, updated);
                }
                changed = true;
            }
        }
        if (changed) {
            this.fireTableDataChanged();
            this.fireItemsChanged();
        }
    }


    /** {@inheritDoc} */
    @Override
    public int countItems() {
        return this.items.size();
    }


    /** {@inheritDoc} */
    @Override
    public final Object getItem(final int index) {
        return this.items.get(index);
    }


    /** {@inheritDoc} */
    @Override
    protected void setItem(final int index, final Object item) {
        this.items.set(index, item);
    }


    /**
     * @param item object
     * @return index of object
     */
    public final int indexOfItem(final Object item) {
        return this.items.indexOf(item);
    }


}
