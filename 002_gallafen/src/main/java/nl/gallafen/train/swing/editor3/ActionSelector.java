/*
 * Table column that turns each route item into an icon: getValue casts the row object to a
 * RouteItem, and resolve feeds that item's block marker to one shared route-marker icon and
 * returns it.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.swing.table.column.ValueColumn;

class ActionSelector extends ValueColumn
{
	final nl.gallafen.train.swing.icon.RouteMarkerIcons action;
	final RouteBlockPanel		   	context;
	
	ActionSelector(RouteBlockPanel context, nl.gallafen.train.swing.icon.RouteMarkerIcons action)
	{
		super();
		
		this.context = context;
		this.action  = action;
	}
	
	public Object resolve(final nl.gallafen.train.model.RouteItem route)
	{
		final BlockMarker state = route.getMode();
	
		// The same icon object is reconfigured on every call, so what it shows always matches the
		// row asked for most recently.
		action.apply(state);
		
		return action;
	}
	
	@Override
	public Class getColumnClass()  { 
		
		return Icon.class; 
	}
	
	@Override
	public Object getValue(final Object value)
	{
		final nl.gallafen.train.model.RouteItem route = (nl.gallafen.train.model.RouteItem) value;
		
		return resolve(route);
	}
}
