package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that shows a text on a display.
 */
final class DisplayTextEditor
	extends ItemValueEditor
{
	public DisplayTextEditor(ItemTablePanel panel, ListModel displays)
	{
		super(panel, ActionType.DISPLAY_TEXT);
		useItems("display", displays);
		useText("text");
	}
}
