package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.swing.data.table.ObjectColumn;

/**
 * Table column showing the plus icon for a car route step with more than one lane to choose from.
 */
class PlusColumn extends ObjectColumn
{
	PlusColumn(RouteEditPanel parentPanel, Icon icon)
	{
		super("route.alternatives");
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
		return route.getLanes().size() > 1 ? icon : null;
	}
}
