/*
 * A column headed by the localized route type label, built for the TYPE route property, that shows
 * each route's RouteType and sorts by it.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.util.Messages;

public final class RouteTypeColumn extends AbstractColumn
{

	public RouteTypeColumn()
	{
		super(Messages.getString("train.route.type"), RouteProperty.TYPE);
	}

	@Override
	public Class getValueClass()
	{
		return RouteType.class;
	}

	@Override
	public Comparator getComparator()
	{
	    return (arg0, arg1) -> {
            RouteType tp1 = ((Route) arg0).getType();
            RouteType tp2 = ((Route) arg1).getType();
            // Rows are ordered by RouteType.compareTo, and a route with a null type as the first
            // argument throws NullPointerException.
            return tp1.compareTo(tp2);
	    };
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((Route) object);
	}

	public Object toValue(Route route)
	{
		// A null route shows RouteType.DEFAULT instead of null.
		return route != null ? route.getType() : RouteType.DEFAULT;
	}
}
