package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.StationBlockRef;

public class BlockListTableModel extends ListTableModel {
    private static final long serialVersionUID = -7887115740955236050L;

    public void addItem(final StationBlockRef block) {
        insertItem(countItems(), block);
    }

    public void insertItem(final int row, final StationBlockRef block) {
        // Indexes outside 0 to countItems are ignored silently. countItems itself appends at the
        // end.
        if (row >= 0 && row <= countItems()) {
            addItem(row, block);
            fireTableRowsInserted(row, row);
        }
    }

    /**
     * Replaces the block of the row; the caller tells the table of the change.
     */
    @Override
    public void setItem(final int row, final Object block) {
        super.setItem(row, block);
    }
}
