package nl.gallafen.train.swing.model.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.swing.table.AbstractListTableModel;

/**
 * Table of blocks, one row per block in the order they were added.
 */
public class BlockPanelModel extends AbstractListTableModel {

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

    /**
     * Replaces the block of the row; false when it holds that block already.
     */
    public boolean setRow(final int index, final Object block) {
        return updateItem(index, block);
    }

    /**
     * @return the blocks of all rows
     */
    public ImmutableSet getValues() {
        return ImmutableSet.copyOf(rows);
    }

    public void setRows(final Collection blocks) {
        rows.clear();
        rows.addAll(blocks);
        fireTableDataChanged();
        fireItemsChanged();
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
        fireItemsChanged();
    }

    public void addRow(final Object block) {
        insertRow(rows.size(), block);
    }

    public void insertRow(final int index, final Object block) {
        rows.add(index, block);
        fireTableRowsInserted(index, index);
        fireItemsChanged();
    }

    public void removeRow(final int index) {
        rows.remove(index);
        fireTableRowsDeleted(index, index);
        fireItemsChanged();
    }
}
