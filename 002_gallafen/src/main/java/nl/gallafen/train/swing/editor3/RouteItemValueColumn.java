package nl.gallafen.train.swing.editor3;

/**
 * Column with the value of a route item row; the cell gets the row, so that it can show the value
 * for the row's type.
 */
class RouteItemValueColumn extends RouteItemColumn
{
	RouteItemValueColumn(ItemTableModel model, String key, Class valueClass, ItemEditor editor)
	{
		super(model, key, valueClass, editor);
	}

	@Override
	public Object getValue(RouteItemRow row)
	{
		return row;
	}

	@Override
	public boolean isEditable(RouteItemRow row)
	{
		return row.isUsed();
	}

	/**
	 * A number sets the value; anything else removes it.
	 */
	@Override
	public Object getAggregate(RouteItemRow row, Object value)
	{
		row.setValue(value instanceof Number ? ((Number) value).intValue() : -1);
		return row;
	}
}
