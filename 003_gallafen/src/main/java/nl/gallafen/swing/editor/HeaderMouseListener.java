/*
 * Listens for double-clicks on a table header and asks the owning TableEditor to sort by the
 * clicked column.
 */
package nl.gallafen.swing.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nl.gallafen.swing.ModifierKeys;

class HeaderMouseListener extends MouseAdapter
{

    final TableEditor owner;

    HeaderMouseListener(TableEditor tableEditor)
    {
        owner = tableEditor;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (ModifierKeys.isDoubleClick(e))
        {
            // Passes the raw x-coordinate; sortByColumn maps it to a model column.
            owner.sortByColumn(e.getX());
        }
    }

}
