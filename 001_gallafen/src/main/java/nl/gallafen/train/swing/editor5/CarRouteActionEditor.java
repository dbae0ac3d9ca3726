package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that gives a car a route.
 */
final class CarRouteActionEditor
	extends ItemValueEditor
{
	public CarRouteActionEditor(ItemTablePanel panel, ListModel cars, ListModel routes)
	{
		super(panel, ActionType.CAR_ROUTE);
		useItems("car", cars);
		useStateList("route", routes);
	}
}
