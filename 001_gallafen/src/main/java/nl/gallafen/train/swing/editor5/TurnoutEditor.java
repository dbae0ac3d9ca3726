package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemActionValue;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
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

	/**
	 * A chosen turnout and state are switched as the layout switches its accessories, and kept: as its
	 * route action.
	 */
	@Override
	public Action2 createValue()
	{
		final ItemActionValue value = (ItemActionValue) super.createValue();
		return value.getItem() instanceof TrackElement && value.getValue() instanceof State
				? new RouteAction((TrackElement) value.getItem(), (State) value.getValue(), value.getId()) : value;
	}

	@Override
	public void setValue(Action2 value)
	{
		super.setValue(value instanceof RouteAction
				? new ItemActionValue(ActionType.TURNOUT_STATE, ((RouteAction) value).getElement(), ((RouteAction) value).getRoute(), value.getId())
				: value);
	}
}
