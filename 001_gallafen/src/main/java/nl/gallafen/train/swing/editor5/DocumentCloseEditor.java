package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that closes a document.
 */
final class DocumentCloseEditor
	extends ItemValueEditor
{
	public DocumentCloseEditor(ItemTablePanel panel, ListModel documents)
	{
		super(panel, ActionType.DOCUMENT_CLOSE);
		useItems("document", documents);
	}
}
