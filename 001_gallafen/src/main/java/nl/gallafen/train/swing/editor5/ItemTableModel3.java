package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.RouteEntry;

/** Table model holding route entries. */
public final class ItemTableModel3 extends nl.gallafen.swing.table.ObjectTableModel {

    /** The serial identifier. */
    private static final long serialVersionUID = -7887115740955236050L;

    /**
     * Adds an entry at the end of the table.
     *
     * @param value the entry to add.
     */
    public void addRow(final RouteEntry value) {
        insertRow(countRows(), value);
    }

    /**
     * Inserts the entry into the table model at the position <code>index</code>. Invalid positions are ignored.
     * 
     * @param index the position for adding the entry.
     * @param value the entry to add.
     */
    public void insertRow(final int index, final RouteEntry value) {
        // index equal to countRows is allowed and appends. Indices outside 0 to countRows are
        // silently ignored and fire no event.
        if (index >= 0 && index <= countRows()) {
            insert(index, value);
            fireTableRowsInserted(index, index);
        }
    }
}
