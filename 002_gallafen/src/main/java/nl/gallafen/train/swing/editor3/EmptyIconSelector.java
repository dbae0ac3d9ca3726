/*
 * Icon column that shows its single icon for route items that carry extras; getValue casts each
 * row to a RouteItem and passes it to resolve.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.swing.table.column.ValueColumn;

class EmptyIconSelector extends ValueColumn
{
	final RouteBlockPanel context;
	final Icon icon;
	
	EmptyIconSelector(RouteBlockPanel context, Icon icon )
	{
		super();
		
		this.context = context;
		this.icon = icon;
	}
	
	public Object resolve(final nl.gallafen.train.model.RouteItem route)
	{
		// An empty extras collection gives null, so only items with at least one extra get the
		// icon.
		return route.getExtras().isEmpty() ? null : icon;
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
