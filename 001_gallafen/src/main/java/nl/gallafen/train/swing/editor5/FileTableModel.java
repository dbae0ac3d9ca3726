package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ObjectTableModel;

/**
 * Fixed serial id for the serializable table model.
 */
final class FileTableModel extends ObjectTableModel {

    private static final long serialVersionUID = 2272939984894375157L;

    /**
     * Adds a column; the rows are the entries of the listed directory.
     */
    void add(Column column) {
        addColumn(column);
    }
}
