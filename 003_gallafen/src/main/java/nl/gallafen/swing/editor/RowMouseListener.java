/*
 * Listens for double-clicks on table rows and passes the selected item to the owning TableEditor's
 * onActivate hook.
 */
package nl.gallafen.swing.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nl.gallafen.swing.ModifierKeys;

class RowMouseListener extends MouseAdapter
{

    final TableEditor owner;

    RowMouseListener(TableEditor tableEditor)
    {
        owner = tableEditor;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (ModifierKeys.isDoubleClick(e))
        {
            Object entity = owner.getSelectedItem();
            // getSelectedItem returns null when no row is selected, so no activation happens then.
            if (entity != null)
            {
                owner.onActivate(entity);
            }
        }
    }

}
