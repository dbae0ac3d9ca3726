package nl.gallafen.train.swing.editor5;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.RowTableModel;
import nl.gallafen.util.ImmutableList;

/**
 * Table model of the relay mappings: one {@link RelayRow} for each row of a state's routes.
 */
final class RelayTableModel extends RowTableModel {

    private static final long serialVersionUID = 1L;

    private final List<RelayRow> rows = new ArrayList<RelayRow>();

    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

    RelayTableModel() {
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    /**
     * The rows in table order.
     */
    public ImmutableList getRows() {
        return ImmutableList.copyOfList(rows);
    }

    /**
     * Replaces all rows.
     */
    public void setRows(final Collection<RelayRow> newRows) {
        rows.clear();
        rows.addAll(newRows);
        fireTableDataChanged();
    }

    public void addChangeListener(final ChangeListener listener) {
        changeListeners.add(listener);
    }

    /**
     * Tells every listener added with {@link #addChangeListener(ChangeListener)}, besides the one
     * set on the model.
     */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
        final ChangeEvent event = new ChangeEvent(this);
        for (final ChangeListener listener : changeListeners) {
            listener.stateChanged(event);
        }
    }

    @Override
    protected int countRows() {
        return rows.size();
    }

    @Override
    protected Object getRow(final int rowIndex) {
        return rows.get(rowIndex);
    }

    @Override
    protected void setRow(final int rowIndex, final Object row) {
        rows.set(rowIndex, (RelayRow) row);
    }
}
