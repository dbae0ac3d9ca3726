/*
 * Column, bound to the given field name, that shows the block type of each route item's target
 * element and reports BlockType as its column class.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.swing.table.column.ValueColumn;

class StateValueProvider extends ValueColumn
{
	final RouteBlockPanel context;
	
	StateValueProvider(RouteBlockPanel context, String field)
	{
		super(field);
		
		this.context = context;
	}

	public Object getState(final nl.gallafen.train.model.RouteItem route)
	{
		final RouteElement alternative = route.getTargetElement();

		// An item without a target element shows BlockType.NONE, so this column never yields null.
		return alternative != null ? alternative.getBlockType() : BlockType.NONE;
	}
	
	@Override
	public Class getColumnClass() {
		
		return BlockType.class;
	}
	
	@Override
	public Object getValue(final Object route)
	{
		return getState((nl.gallafen.train.model.RouteItem) route);
	}
}
