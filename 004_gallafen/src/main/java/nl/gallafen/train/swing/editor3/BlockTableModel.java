/*
 * Table model of BlockPermission rows that appends or inserts entries and fires a single-row
 * insert event for each one.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.train.model.BlockPermission;

public class BlockTableModel extends ListTableModel
{
    private static final long serialVersionUID = -7887115740955236050L;

    public void addEntry(BlockPermission entry)
    {
        insertEntry(countItems(), entry);
    }


    public void insertEntry(int index, BlockPermission entry)
    {
        // An index equal to countItems appends; any index outside 0..countItems is ignored
        // silently and fires no event.
        if ((index >= 0) && (index <= countItems())) {
            insertItem(index, entry);
            fireTableRowsInserted(index, index);
        }
    }
}
