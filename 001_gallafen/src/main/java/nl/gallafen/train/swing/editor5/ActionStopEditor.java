package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that stops an action.
 */
final class ActionStopEditor
	extends ItemValueEditor
{
	public ActionStopEditor(ItemTablePanel panel, ListModel actions)
	{
		super(panel, ActionType.ACTION_STOP);
		useItems("action", actions);
	}
}
