/*
 * Table column showing the type of the lane behind a route item's lane side, with Tunnel.NONE when
 * no lane side is set. getValueClass declares Tunnel as the value class, which matches both
 * branches of laneType.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.swing.data.table.ObjectColumn;

class LaneTypeColumn extends ObjectColumn
{
	LaneTypeColumn(RouteEditPanel parentPanel, String code)
	{
		super(code);
		owner = parentPanel;
	}

	final RouteEditPanel owner;

	public Object laneType(CarRouteItem route)
	{
		LaneSide laneSide = route.getLaneSide();
		return laneSide != null
			? laneSide.getLane().getType()
			: Tunnel.NONE;
	}

	@Override
	public Class getValueClass()
	{
		return Tunnel.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getValue(Object obj)
	{
		return laneType((CarRouteItem) obj);
	}
}
