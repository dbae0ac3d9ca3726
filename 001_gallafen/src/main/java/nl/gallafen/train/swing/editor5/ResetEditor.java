package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that resets the layout to its start state.
 */
final class ResetEditor
	extends ItemValueEditor
{
	public ResetEditor(ItemTablePanel panel)
	{
		super(panel, ActionType.RESET);
	}
}
