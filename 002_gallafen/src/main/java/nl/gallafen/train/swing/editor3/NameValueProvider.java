/*
 * Text column, bound to the field name given to the constructor, that shows the name of each route
 * item's target element.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.swing.table.column.ValueColumn;

class NameValueProvider extends ValueColumn
{
	final RouteBlockPanel context;
	
	NameValueProvider(RouteBlockPanel context, String field)
	{
		super(field);
		
		this.context = context;
	}

	public Object getName(final nl.gallafen.train.model.RouteItem route)
	{
		final RouteElement alternative = route.getTargetElement();
		
		// An item without a target element shows an empty string rather than null.
		return alternative != null ? alternative.getName() : "";
	}
	
	@Override
	public Object getValue(final Object route)
	{
		final nl.gallafen.train.model.RouteItem item = (nl.gallafen.train.model.RouteItem) route;
		
		return getName(item);
	}
}
