/*
 * Table column showing the description of the lane behind a route item's lane side, or an empty
 * string when the item has no lane side.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.swing.data.table.ObjectColumn;

class ItemDescriptionColumn extends ObjectColumn
{
	ItemDescriptionColumn(RouteEditPanel parentPanel, String code)
	{
		super(code);
		owner = parentPanel;
	}

	final RouteEditPanel owner;

	public Object itemDescription(CarRouteItem route)
	{
		LaneSide laneSide = route.getLaneSide();
		return laneSide != null
			? laneSide.getLane().getDescription()
			: "";
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getValue(Object obj)
	{
		return itemDescription((CarRouteItem) obj);
	}
}
