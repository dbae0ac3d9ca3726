/*
 * Table column showing a route item's track side when that side is specific. An item with no lane
 * side is treated as NONE, and a NONE or non-specific side leaves the cell blank.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.swing.data.table.ObjectColumn;

class DirectionColumn2 extends ObjectColumn
{
	DirectionColumn2(RouteEditPanel parentPanel, String code)
	{
		super(code);
		owner = parentPanel;
	}

	final RouteEditPanel owner;

	public Object direction(CarRouteItem route)
	{
		LaneSide laneSide = route.getLaneSide();
		TrackSide value = laneSide != null
			? laneSide.getSide()
			: TrackSide.NONE;
		return value.isSpecific() ? value : "";
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getValue(Object obj)
	{
		return direction((CarRouteItem) obj);
	}
}
