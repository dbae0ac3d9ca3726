package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.model.CarRouteItem;

/**
 * Table column showing the clock icon for a car route step that has a wait.
 */
class TimeColumn extends RouteIconColumn
{
	TimeColumn(RouteEditPanel parentPanel, Icon icon)
	{
		super("route.wait", icon);
	}

	@Override
	boolean marks(CarRouteItem route)
	{
		return route.getWait() != null && route.getWait().isSet();
	}
}
