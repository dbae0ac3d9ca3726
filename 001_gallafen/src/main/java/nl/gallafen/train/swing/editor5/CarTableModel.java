package nl.gallafen.train.swing.editor5;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.util.ReadOnlyList;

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
     * @return the rows, in order, as they are now
     */
    public ReadOnlyList<CarRow> getRows() {
        return ReadOnlyList.of(readOnlyView());
    }

    /**
     * Sets the listener that is told of changes of the rows; the model tells one listener.
     */
    public void addChangeListener(final ChangeListener listener) {
        setChangeListener(listener);
    }
}
