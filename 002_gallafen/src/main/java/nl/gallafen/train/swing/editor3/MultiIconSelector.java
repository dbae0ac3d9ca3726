/*
 * Icon column that flags route items whose target element has more than one entry; getValue casts
 * each row to a RouteItem for resolve.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.swing.table.column.ValueColumn;

class MultiIconSelector extends ValueColumn
{
	final RouteBlockPanel context;
	final Icon icon;
	
	MultiIconSelector(RouteBlockPanel context, Icon icon )
	{
		super();
		
		this.context = context;
		this.icon = icon;
	}
	
	public Object resolve(final nl.gallafen.train.model.RouteItem route)
	{
		final RouteElement alternative = route.getTargetElement();
		
		// A count of 2 or more returns the icon, and 1 or 0 returns null. The target element is
		// read without a null check, so each item needs one.
		return alternative.getCount() > 1 ? icon : null;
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
