package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.SignalState;

/**
 * Editor that sets a signal to a state.
 */
final class SignalStateEditor
	extends ItemValueEditor
{
	public SignalStateEditor(ItemTablePanel panel, ListModel signals)
	{
		super(panel, ActionType.SIGNAL_STATE);
		useItems("signal", signals);
		useStates("item.state", SignalState.GREEN, SignalState.RED);
	}
}
