package nl.gallafen.swing.table;

/**
 * Move a row in a table to another position.
 */
@FunctionalInterface
public interface RowMover {

    /**
     * Reorder table, move row from one position to another.
     * 
     * @param from is the zero-based index of the row being moved
     * @param to is the zero-based index of the row that the moved row should
     *        move to
     * @return whether the moving was successful or not
     */
    boolean move( int from, int to );
}
