/*
 * Commits on every document change of the text area, so listeners are notified once per edit.
 */
package nl.gallafen.swing.editor;

import javax.swing.event.DocumentEvent;

import nl.gallafen.swing.event.DocumentChangeAdapter;

class TextAreaDocumentListener extends DocumentChangeAdapter
{
    final TextAreaEditor owner;

    TextAreaDocumentListener(TextAreaEditor owner)
    {
        this.owner = owner;
    }

    @Override
    protected void documentChanged(DocumentEvent event)
    {
        owner.commitUserChange();
    }
}
