package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.swing.data.table.ObjectColumn;

class RouteItemNameColumn extends ObjectColumn
{
	RouteItemNameColumn(RouteEditPanel parentPanel, String code)
	{
		super(code);
		owner = parentPanel;
	}

	final RouteEditPanel owner;

	public Object itemName(CarRouteItem route)
	{
		LaneSide laneSide = route.getLaneSide();
		// Rows without a lane side show an empty name.
		return laneSide != null
			? laneSide.getLane().getName()
			: "";
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getValue(Object obj)
	{
		return itemName((CarRouteItem) obj);
	}
}
