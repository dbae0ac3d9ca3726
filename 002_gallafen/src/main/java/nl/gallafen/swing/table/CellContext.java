package nl.gallafen.swing.table;

/**
 * The cell that a column is asked to draw: the value of its row and whether the row is selected.
 */
public interface CellContext {

    /**
     * @return the value of the row this cell belongs to
     */
    Object getValue();

    /**
     * @return true when the row of the cell is selected
     */
    boolean isSelected();
}
