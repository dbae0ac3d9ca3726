/*
 * Icon column that marks route items: getValue casts each row object to a RouteItem and resolve
 * picks between two icons.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.swing.table.column.ValueColumn;
import nl.gallafen.util.FlagSet;

class CriticalIconSelector extends ValueColumn
{
	final Icon activeIcon;
	final Icon criticalIcon;
	final RouteBlockPanel context;
	
	CriticalIconSelector(RouteBlockPanel context, Icon activeIcon, Icon criticalIcon)
	{
		super();
		
		this.context = context;
		this.activeIcon = activeIcon;
		this.criticalIcon = criticalIcon;
	}
	
	public Object resolve(final nl.gallafen.train.model.RouteItem route)
	{
		// Settings that are set take precedence, so such an item shows the active icon even when
		// its key also carries CRITICAL.
		if (route.getSettings().isSet())
		{
			return activeIcon;
		}
		
		final FlagSet expected = route.getKey();
		
		final boolean isEqual =
			expected.hasFlag(nl.gallafen.train.model.RouteRestriction.CRITICAL);
		
		// An item with neither set settings nor a CRITICAL flag yields null, which leaves the cell
		// without a value.
		return isEqual ? criticalIcon : null;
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
