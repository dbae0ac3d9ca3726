package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemState;

/**
 * Editor that sets whether a route is in use.
 */
final class RouteStateEditor
	extends ItemValueEditor
{
	public RouteStateEditor(ItemTablePanel panel, ListModel routes)
	{
		super(panel, ActionType.ROUTE_STATE);
		useItems("route", routes);
		useStates("item.state", (Object[]) ItemState.values());
	}
}
