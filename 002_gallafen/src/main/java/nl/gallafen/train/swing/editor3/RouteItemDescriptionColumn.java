package nl.gallafen.train.swing.editor3;

/**
 * Column with the description of a route item row.
 */
class RouteItemDescriptionColumn extends RouteItemColumn
{
	RouteItemDescriptionColumn(ItemTableModel model, String key, Class valueClass, ItemEditor editor)
	{
		super(model, key, valueClass, editor);
	}

	@Override
	public Object getValue(RouteItemRow row)
	{
		return row.getDescription();
	}

	@Override
	public boolean isEditable(RouteItemRow row)
	{
		return row.isUsed();
	}

	/**
	 * Null is taken as an empty description.
	 */
	@Override
	public Object getAggregate(RouteItemRow row, Object value)
	{
		row.setDescription(value != null ? value.toString() : "");
		return row;
	}
}
