package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.model.CarRouteItem;

/**
 * Table column showing the plus icon for a car route step with more than one lane to choose from.
 */
class PlusColumn extends RouteIconColumn
{
	PlusColumn(RouteEditPanel parentPanel, Icon icon)
	{
		super("route.alternatives", icon);
	}

	@Override
	boolean marks(CarRouteItem route)
	{
		return route.getLanes().size() > 1;
	}
}
