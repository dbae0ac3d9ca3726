package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that waits until an aspect is shown.
 */
final class AspectWaitEditor
	extends ItemValueEditor
{
	public AspectWaitEditor(ItemTablePanel panel, ListModel aspects)
	{
		super(panel, ActionType.ASPECT_WAIT);
		useItems("aspect", aspects);
	}
}
