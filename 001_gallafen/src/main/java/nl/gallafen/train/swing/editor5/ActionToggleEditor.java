package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemState;

/**
 * Editor that sets whether an action is in use.
 */
final class ActionToggleEditor
	extends ItemValueEditor
{
	public ActionToggleEditor(ItemTablePanel panel, ListModel actions)
	{
		super(panel, ActionType.ACTION_ACTIVE);
		useItems("action", actions);
		useStates("item.state", (Object[]) ItemState.values());
	}
}
