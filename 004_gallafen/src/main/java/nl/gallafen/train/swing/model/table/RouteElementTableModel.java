package nl.gallafen.train.swing.model.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.gallafen.swing.table.AbstractListTableModel;

/**
 * Table of the elements of a route, one row per element in route order.
 */
public class RouteElementTableModel extends AbstractListTableModel {

    private static final long serialVersionUID = 1L;

    private final List rows = new ArrayList();

    @Override
    protected int countItems() {
        return rows.size();
    }

    @Override
    protected Object getItem(final int index) {
        return rows.get(index);
    }

    @Override
    protected void setItem(final int index, final Object item) {
        rows.set(index, item);
    }

    public int size() {
        return rows.size();
    }

    public Object getRow(final int index) {
        return rows.get(index);
    }

    public void setRows(final Collection elements) {
        rows.clear();
        rows.addAll(elements);
        fireTableDataChanged();
        fireItemsChanged();
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
        fireItemsChanged();
    }

    public void addRow(final Object element) {
        insertRow(rows.size(), element);
    }

    public void insertRow(final int index, final Object element) {
        rows.add(index, element);
        fireTableRowsInserted(index, index);
        fireItemsChanged();
    }

    public void removeRow(final int index) {
        rows.remove(index);
        fireTableRowsDeleted(index, index);
        fireItemsChanged();
    }

    /**
     * Puts the new element in the row of the old one; false when the old element is not shown.
     */
    public boolean replaceRow(final Object oldElement, final Object newElement) {
        final int index = rows.indexOf(oldElement);
        if (index < 0) {
            return false;
        }
        rows.set(index, newElement);
        fireTableRowsUpdated(index, index);
        fireItemsChanged();
        return true;
    }
}
