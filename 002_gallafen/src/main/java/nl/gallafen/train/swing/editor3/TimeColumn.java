package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.swing.data.table.ObjectColumn;

/**
 * Table column showing the clock icon for a car route step that has a wait.
 */
class TimeColumn extends ObjectColumn
{
	TimeColumn(RouteEditPanel parentPanel, Icon icon)
	{
		super("route.wait");
		owner = parentPanel;
		this.icon = icon;
	}

	final RouteEditPanel owner;

	final Icon icon;

	@Override
	public Class getValueClass()
	{
		return Icon.class;
	}

	@Override
	public Object getValue(Object obj)
	{
		final CarRouteItem route = (CarRouteItem) obj;
		return route.getWait() != null && route.getWait().isSet() ? icon : null;
	}
}
