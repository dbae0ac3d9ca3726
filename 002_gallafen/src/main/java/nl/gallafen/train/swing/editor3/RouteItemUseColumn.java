package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ItemType;

/**
 * Check-box column that puts a route item row in use or clears it; a row put in use gets the
 * default type.
 */
class RouteItemUseColumn extends RouteItemColumn
{
	RouteItemUseColumn(ItemTableModel model, String key, Class valueClass, ItemEditor editor)
	{
		super(model, key, valueClass, editor);
	}

	@Override
	public Object getValue(RouteItemRow row)
	{
		return row.isUsed();
	}

	@Override
	public boolean isEditable(RouteItemRow row)
	{
		return true;
	}

	@Override
	public Object getAggregate(RouteItemRow row, Object value)
	{
		if (Boolean.TRUE.equals(value)) {
			if (!row.isUsed()) {
				row.setType(ItemType.DEFAULT);
			}
		} else {
			row.clear();
		}
		return row;
	}
}
