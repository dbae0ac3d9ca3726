package nl.gallafen.swing.table;

import javax.swing.table.TableColumn;

/**
 * Provides indexed table columns.
 */
public interface TableColumnProvider {

    /**
     * Number of indexed columns.
     */
    int getColumnCount();

    /**
     * Getter for a given column index.
     */
    TableColumn getColumn( int index );

}
