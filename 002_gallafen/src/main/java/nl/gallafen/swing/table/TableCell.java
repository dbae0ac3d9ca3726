package nl.gallafen.swing.table;

/**
 * A cell of a tree table: it holds the row value and knows the cell it is nested under.
 */
public interface TableCell {

    /**
     * @return the value of the row this cell belongs to
     */
    Object getValue();

    /**
     * @return true while the cell is being edited
     */
    boolean isEditing();

    /**
     * @return the cell this one is nested under, or null at the top level
     */
    TableCell getParent();

    /**
     * @return the position of the given child cell, or -1 when it is not a child of this cell
     */
    int indexOf(TableCell child);
}
