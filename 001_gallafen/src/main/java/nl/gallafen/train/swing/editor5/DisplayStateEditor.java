package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemState;

/**
 * Editor that switches a display on or off.
 */
final class DisplayStateEditor
	extends ItemValueEditor
{
	public DisplayStateEditor(ItemTablePanel panel, ListModel displays)
	{
		super(panel, ActionType.DISPLAY_STATE);
		useItems("display", displays);
		useStates("item.state", (Object[]) ItemState.values());
	}
}
