package nl.gallafen.train.swing.editor5;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ObjectTableModel;

/**
 * Holds CarRow objects for the lane car table.
 */
class CarTableModel extends ObjectTableModel<CarRow> {

    private static final long serialVersionUID = -2893866843329238288L;

    public CarTableModel() {
    }

    /**
     * Replaces all rows by the given ones.
     */
    public void setRows(final Collection<CarRow> rows) {
        addAll(rows);
    }

    /**
     * Sets the listener that is told of changes of the rows; the model tells one listener.
     */
    public void addChangeListener(final ChangeListener listener) {
        setChangeListener(listener);
    }
}
