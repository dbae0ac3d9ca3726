package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that opens a document.
 */
final class DocumentOpenEditor
	extends ItemValueEditor
{
	public DocumentOpenEditor(ItemTablePanel panel, ListModel documents)
	{
		super(panel, ActionType.DOCUMENT_OPEN);
		useItems("document", documents);
	}
}
