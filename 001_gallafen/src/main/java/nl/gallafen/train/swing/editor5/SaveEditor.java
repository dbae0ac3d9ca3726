package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that saves the layout to the target the panel's item lists give.
 */
final class SaveEditor
	extends ItemValueEditor
{
	public SaveEditor(ItemTablePanel panel, Object target)
	{
		super(panel, ActionType.SAVE);
		useItem(target);
	}
}
