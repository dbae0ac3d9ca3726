package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that holds until a signal allows to go on.
 */
final class SignalWaitEditor
	extends ItemValueEditor
{
	public SignalWaitEditor(ItemTablePanel panel, ListModel signals)
	{
		super(panel, ActionType.SIGNAL_HOLD);
		useItems("signal", signals);
	}
}
