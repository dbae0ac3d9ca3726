package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.swing.table.column.ValueColumn;

/**
 * Table column giving the label of a route's second target.
 */
class ParentNameColumn extends ValueColumn
{
	final RouteBlockPanel context;

	ParentNameColumn(RouteBlockPanel context, String field)
	{
		super(field);

		this.context = context;
	}

	public Object getLabel(final nl.gallafen.train.model.RouteItem route)
	{
		final RouteElement target = route.getTargetElement();

		// A missing target gives an empty label instead of null.
		return target != null ? target.getLabel() : "";
	}

	@Override
	public Object getValue(final Object route)
	{
		return getLabel((nl.gallafen.train.model.RouteItem) route);
	}
}
