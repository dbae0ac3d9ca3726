package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.TurnoutState;

/**
 * Editor that sets a turnout to a state.
 */
final class TurnoutEditor
	extends ItemValueEditor
{
	public TurnoutEditor(ItemTablePanel panel, ListModel turnouts)
	{
		super(panel, ActionType.TURNOUT_STATE);
		useItems("turnout", turnouts);
		useStates("item.state", (Object[]) TurnoutState.values());
	}
}
