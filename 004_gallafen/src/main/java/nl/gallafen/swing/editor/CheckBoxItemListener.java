/*
 * Routes each check-box item event to the owner's commitUserChange, which notifies only when the
 * selection really changed.
 */
package nl.gallafen.swing.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckBoxItemListener implements ItemListener
{
    final CheckBoxEditor owner;

    CheckBoxItemListener(CheckBoxEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
        owner.commitUserChange();
    }
}
