package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.LaneSide;

/**
 * Table column showing the reverse icon for a car route step whose lane is taken from its
 * previous side.
 */
class ReverseColumn extends RouteIconColumn
{
	ReverseColumn(RouteEditPanel parentPanel, Icon icon)
	{
		super("route.reverse", icon);
	}

	@Override
	boolean marks(CarRouteItem route)
	{
		final LaneSide laneSide = route.getLaneSide();
		return laneSide != null && laneSide.getSide().isPrevious();
	}
}
