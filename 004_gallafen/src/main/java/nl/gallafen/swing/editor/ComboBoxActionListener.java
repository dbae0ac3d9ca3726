/*
 * Routes each combo-box action event to the owner's commitUserChange, which notifies only when the
 * selected item changed.
 */
package nl.gallafen.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboBoxActionListener implements ActionListener
{
    final ComboBoxEditor owner;

    ComboBoxActionListener(ComboBoxEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        owner.commitUserChange();
    }
}
