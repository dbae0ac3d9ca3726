package nl.gallafen.train.swing.table.model;

import java.util.Comparator;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.swing.table.ListTableModel;

/**
 * Table model of the item list panels: the rows are the items of a store, edited here until the
 * panel saves them back.
 */
public class ItemPanelModel extends ListTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * @return row index of the item, or -1 when it is not listed
     */
    public int indexOf(final Object item) {
        return indexOfItem(item);
    }

    /**
     * Move the row at index from to index to.
     */
    public void move(final int from, final int to) {
        moveItem(from, to);
    }

    public void sort(final Comparator comparator) {
        sortItems(comparator);
    }

    public void clear() {
        clearItems();
    }

    /**
     * @return the rows, in table order
     */
    public ImmutableList getItems() {
        return getItemSet();
    }
}
