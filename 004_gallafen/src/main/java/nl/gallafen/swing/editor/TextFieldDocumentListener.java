/*
 * Commits on every document change when the text field is updated live.
 */
package nl.gallafen.swing.editor;

import javax.swing.event.DocumentEvent;

import nl.gallafen.swing.event.DocumentChangeAdapter;

class TextFieldDocumentListener extends DocumentChangeAdapter
{
    final TextFieldEditor owner;

    TextFieldDocumentListener(TextFieldEditor owner)
    {
        this.owner = owner;
    }

    @Override
    protected void documentChanged(DocumentEvent event)
    {
        owner.commitUserChange();
    }
}
