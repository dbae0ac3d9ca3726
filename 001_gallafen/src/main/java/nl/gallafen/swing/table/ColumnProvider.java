/*
 * Supplies a count of Swing table columns and each one by index.
 */
package nl.gallafen.swing.table;

import javax.swing.table.TableColumn;

public interface ColumnProvider {
    public int getCount();
    public TableColumn getColumn(int index);
}
