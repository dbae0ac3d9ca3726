package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.swing.data.table.ObjectColumn;

/**
 * Table column showing the reverse icon for a car route step whose lane is taken from its
 * previous side.
 */
class ReverseColumn extends ObjectColumn
{
	ReverseColumn(RouteEditPanel parentPanel, Icon icon)
	{
		super("route.reverse");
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
		final LaneSide lp = ((CarRouteItem) obj).getLaneSide();
		return lp != null && lp.getSide().isPrevious() ? icon : null;
	}
}
