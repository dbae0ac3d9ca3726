package nl.gallafen.swing.table;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import nl.gallafen.common.ListBuilder;

/**
 * Table model backed by a list with columns
 */
public abstract class AbstractListTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 8001254070506613428L;

    /**
     * Holds the Column definitions, not the row items.
     */
    private final ListBuilder items;

    private final ChangeEvent changeEvent;

    /**
     * Only one change listener is held; setting another replaces it.
     */
    private ChangeListener changeListener;


    /**
     * Table model backed by a list with columns
     */
    protected AbstractListTableModel() {
        this.items = ListBuilder.create();
        this.changeEvent = new ChangeEvent(this);
    }


    /**
     * Set the change listener
     *
     * @param changeListener listener
     */
    public void setChangeListener(final ChangeListener changeListener) {
        this.changeListener = changeListener;
    }


    /**
     * Fire change listener update
     */
    protected void fireItemsChanged() {
        if (this.changeListener != null) {
            this.changeListener.stateChanged(this.changeEvent);
        }
    }


    /**
     * @return count of items
     */
    protected abstract int countItems();


    /**
     * Get item under index
     *
     * @param index item index
     * @return item
     */
    protected abstract Object getItem(int index);


    /**
     * Set item under index
     *
     * @param index item
     * @param item  updated item
     */
    protected abstract void setItem(int index, Object item);


    /**
     * @param index item index
     * @param item  updated item
     * @return true for item updated
     */
    public boolean updateItem(final int index, final Object item) {
        // Uses equals on the current item, so a null item at index throws.
        if (!this.getItem(index).equals(item)) {
            this.setItem(index, item);
            this.fireTableRowsUpdated(index, index);
            this.fireItemsChanged();
            return true;
        }
        return false;
    }


    /**
     * Add column
     *
     * @param column column
     */
    public void addColumn(final Column column) {
        this.items.add(column);
        // Structure events are skipped until a table listens.
        if (this.listenerList.getListenerCount() > 0) {
            this.fireTableStructureChanged();
        }
    }


    /**
     * Add column
     *
     * @param index  column index
     * @param column column
     */
    public void insertColumn(final int index, final Column column) {
        this.items.add(index, column);
        if (this.listenerList.getListenerCount() > 0) {
            this.fireTableStructureChanged();
        }
    }


    /**
     * @return count of columns
     */
    public final int countColumns() {
        return this.items.size();
    }


    /**
     * Get column under number
     *
     * @param pos column number
     * @return column
     */
    public final Column getColumn(final int pos) {
        return (Column) this.items.get(pos);
    }


    /** {@inheritDoc} */
    public final int getColumnCount() {
        return this.countColumns();
    }


    /** {@inheritDoc} */
    public final String getColumnName(final int columnIndex) {
        return this.getColumn(columnIndex).getName();
    }


    /** {@inheritDoc} */
    @Override
    public Class getColumnClass(final int columnIndex) {
        return this.getColumn(columnIndex).getValueClass();
    }


    /** {@inheritDoc} */
    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // Editability is decided per column and row item.
        return this.getColumn(columnIndex).isEditable(this.getItem(rowIndex));
    }


    /** {@inheritDoc} */
    public int getRowCount() {
        return this.countItems();
    }


    /** {@inheritDoc} */
    public final Object getValueAt(final int rowIndex, final int columnIndex) {
        final Object item = this.getItem(rowIndex);
        return this.getColumn(columnIndex).getValue(item);
    }


    /** {@inheritDoc} */
    @Override
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        final Object oldItem = this.getItem(rowIndex);
        final Column col = this.getColumn(columnIndex);

        // A null result means the edit is rejected and no events fire.
        final Object item = col.convertValue(oldItem, value);

        if (item != null) {
            // A new instance replaces the row item.
            if (item != oldItem) {
                this.setItem(rowIndex, item);
                this.fireTableRowsUpdated(rowIndex, rowIndex);
            } else if (col.needsRepaint(oldItem)) {
                this.fireTableRowsUpdated(rowIndex, rowIndex);
            } else {
                // Otherwise only this cell is refreshed.
                this.fireTableCellUpdated(rowIndex, columnIndex);
            }
            this.fireItemsChanged();
        }
    }

}
