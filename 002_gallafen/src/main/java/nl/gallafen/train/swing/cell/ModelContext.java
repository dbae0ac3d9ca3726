package nl.gallafen.train.swing.cell;

/**
 * The table model a row's content belongs to, which it asks to redraw its row.
 */
public interface ModelContext {

    /**
     * Redraws the given row.
     */
    void updateRow(int rowIndex);

    /**
     * Redraws the given row and, for a nested row, the rows from its parent down to it.
     */
    void updateRowWithParent(int rowIndex);
}
