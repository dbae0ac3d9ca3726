package nl.gallafen.train.swing.editor3;

/**
 * Column with the fixed number of a route item row.
 */
class RouteItemNumberColumn extends RouteItemColumn
{
	RouteItemNumberColumn(ItemTableModel model, String key, Class valueClass, ItemEditor editor)
	{
		super(model, key, valueClass, editor);
	}

	@Override
	public Object getValue(RouteItemRow row)
	{
		return row.getNumber();
	}

	@Override
	public boolean isEditable(RouteItemRow row)
	{
		return false;
	}
}
