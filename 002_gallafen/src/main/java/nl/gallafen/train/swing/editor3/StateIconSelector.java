/*
 * Icon column that shows one icon for the strongest restriction flag in a route item's key;
 * getValue casts each row to a RouteItem for resolve.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.swing.table.column.ValueColumn;
import nl.gallafen.util.FlagSet;

class StateIconSelector extends ValueColumn
{
	final Icon strictIcon;
	final Icon criticalIcon;
	final Icon shuntIcon;
	final RouteBlockPanel context;
	
	StateIconSelector(RouteBlockPanel context, Icon shuntIcon, Icon strict, Icon critical)
	{
		super();
		
		this.context = context;
		this.shuntIcon = shuntIcon;
		this.strictIcon = strict;
		this.criticalIcon = critical;
	}
	
	public Object resolve(final nl.gallafen.train.model.RouteItem route)
	{
		final FlagSet expected = route.getKey();
		
		final boolean isEqual =
				expected.hasFlag(nl.gallafen.train.model.RouteRestriction.SHUNT);
		
		// Flags are tested in the fixed order SHUNT, STRICT, CRITICAL, so a key that holds both
		// SHUNT and CRITICAL shows the shunt icon.
		if (isEqual)
		{
			return shuntIcon;
		}
		else if (expected.hasFlag(nl.gallafen.train.model.RouteRestriction.STRICT))
		{
			return strictIcon;
		}	
		else if (expected.hasFlag(nl.gallafen.train.model.RouteRestriction.CRITICAL))
		{
			// CRITICAL alone is not enough: the icon appears only when the item's settings are
			// set, and otherwise the method falls through to null.
			if (route.getSettings().isSet())
			{
				return criticalIcon;
			}
		}
		
		return null;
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
