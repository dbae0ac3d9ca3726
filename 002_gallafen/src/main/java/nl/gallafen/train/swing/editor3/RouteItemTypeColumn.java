package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ItemType;

/**
 * Column with the type of a route item row.
 */
class RouteItemTypeColumn extends RouteItemColumn
{
	RouteItemTypeColumn(ItemTableModel model, String key, Class valueClass, ItemEditor editor)
	{
		super(model, key, valueClass, editor);
	}

	@Override
	public Object getValue(RouteItemRow row)
	{
		return row.getType();
	}

	@Override
	public boolean isEditable(RouteItemRow row)
	{
		return row.isUsed();
	}

	/**
	 * Only a type is taken; anything else leaves the row unchanged.
	 */
	@Override
	public Object getAggregate(RouteItemRow row, Object value)
	{
		if (value instanceof ItemType) {
			row.setType((ItemType) value);
			return row;
		}
		return null;
	}
}
