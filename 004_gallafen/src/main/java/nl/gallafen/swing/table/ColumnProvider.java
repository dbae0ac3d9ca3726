/*
 * Interface giving a column count and a TableColumn for each view index.
 */
package nl.gallafen.swing.table;

import javax.swing.table.TableColumn;

/**
 * Column provider
 */
public interface ColumnProvider {

    int countColumns();


    TableColumn getColumn(int viewIndex);

}
