package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ActionType;

/**
 * Editor of a message that is shown to the user.
 */
final class MessageEditor
	extends ItemValueEditor
{
	public MessageEditor(ItemTablePanel panel)
	{
		super(panel, ActionType.MESSAGE);
		useText("message");
	}
}
