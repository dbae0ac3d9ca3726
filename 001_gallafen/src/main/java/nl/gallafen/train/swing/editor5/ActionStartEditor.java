package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that starts an action.
 */
final class ActionStartEditor
	extends ItemValueEditor
{
	public ActionStartEditor(ItemTablePanel panel, ListModel actions)
	{
		super(panel, ActionType.ACTION_EXEC);
		useItems("action", actions);
	}
}
