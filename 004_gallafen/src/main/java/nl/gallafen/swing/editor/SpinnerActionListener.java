/*
 * Commits when Enter is pressed in the spinner's text field.
 */
package nl.gallafen.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpinnerActionListener implements ActionListener
{
    final SpinnerEditor owner;

    SpinnerActionListener(SpinnerEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        owner.commitUserChange();
    }
}
