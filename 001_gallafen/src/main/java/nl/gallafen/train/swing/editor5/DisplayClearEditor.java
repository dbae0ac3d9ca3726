package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that clears a display.
 */
final class DisplayClearEditor
	extends ItemValueEditor
{
	public DisplayClearEditor(ItemTablePanel panel, ListModel displays)
	{
		super(panel, ActionType.DISPLAY_CLEAR);
		useItems("display", displays);
	}
}
