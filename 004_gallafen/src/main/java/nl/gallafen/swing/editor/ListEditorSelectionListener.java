/*
 * Commits the selection only once a change is final, not while the user is still adjusting it,
 * such as mid-drag.
 */
package nl.gallafen.swing.editor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListEditorSelectionListener implements ListSelectionListener
{
    final ListEditor owner;

    ListEditorSelectionListener(ListEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        if (!event.getValueIsAdjusting())
        {
            owner.commitUserChange();
        }
    }
}
