package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that writes a text on a note.
 */
final class NoteEditor
	extends ItemValueEditor
{
	public NoteEditor(ItemTablePanel panel, ListModel notes)
	{
		super(panel, ActionType.NOTE);
		useItems("note", notes);
		useText("text");
	}
}
