package nl.gallafen.swing.table;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Table model whose rows a subclass keeps in an array of its own. A subclass gives the row count
 * and row access either as states ({@link #getStateCount()}, {@link #getState(int)},
 * {@link #setState(int, Object)}) or as elements ({@link #getSize()}, {@link #getElement(int)},
 * {@link #setElement(int, Object)}); without either the table is empty.
 */
public abstract class ArrayTableModel<R> extends AbstractListTableModel {

    private static final long serialVersionUID = 4120530935601785093L;

    protected ArrayTableModel() {
        super();
    }

    protected int getStateCount() {
        return getSize();
    }

    @SuppressWarnings("unchecked")
    protected R getState(final int row) {
        return (R) getElement(row);
    }

    protected void setState(final int row, final R item) {
        setElement(row, item);
    }

    protected int getSize() {
        return 0;
    }

    protected Object getElement(final int row) {
        throw new IndexOutOfBoundsException("row " + row);
    }

    protected void setElement(final int row, final Object item) {
        throw new IndexOutOfBoundsException("row " + row);
    }

    /**
     * Tells the change listener that the rows have changed.
     */
    protected void fireModelChanged() {
        fireItemsChanged();
    }

    /**
     * Tells the listener of every change of the table.
     */
    public void addChangeListener(final ChangeListener listener) {
        addTableModelListener(e -> listener.stateChanged(new ChangeEvent(this)));
    }

    @Override
    protected final int countItems() {
        return getStateCount();
    }

    @Override
    protected final Object getItem(final int index) {
        return getState(index);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void setItem(final int index, final Object item) {
        setState(index, (R) item);
    }
}
