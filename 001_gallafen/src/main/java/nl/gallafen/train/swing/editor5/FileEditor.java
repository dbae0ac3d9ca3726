package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that opens a file.
 */
final class FileEditor
	extends ItemValueEditor
{
	public FileEditor(ItemTablePanel panel, ListModel files)
	{
		super(panel, ActionType.FILE);
		useItems("file", files);
	}
}
