package nl.gallafen.swing.table;

/**
 * A cell of a tree: it holds a value and the cells nested under it.
 */
public interface Cell {

    /**
     * @return the value the cell holds
     */
    Object getValue();

    /**
     * @return true when the cell has no nested cells
     */
    default boolean isLeaf() {
        return size() == 0;
    }

    /**
     * @return the number of nested cells
     */
    int size();

    /**
     * @return the nested cell at the given position
     */
    Cell child(int index);
}
