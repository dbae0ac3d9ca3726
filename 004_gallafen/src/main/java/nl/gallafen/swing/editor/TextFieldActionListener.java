/*
 * Commits on Enter when the text field is not updated live.
 */
package nl.gallafen.swing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextFieldActionListener implements ActionListener
{
    final TextFieldEditor owner;

    TextFieldActionListener(TextFieldEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        owner.commitUserChange();
    }
}
