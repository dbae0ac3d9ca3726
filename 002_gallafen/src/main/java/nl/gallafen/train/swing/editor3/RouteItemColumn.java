package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;

/**
 * Column of the route item table; it reads and writes one field of a numbered route item row.
 */
abstract class RouteItemColumn extends Column<RouteItemRow>
{
	final ItemTableModel model;
	final ItemEditor editor;
	private final Class valueClass;

	RouteItemColumn(ItemTableModel model, String key, Class valueClass, ItemEditor editor)
	{
		super(key);
		this.model = model;
		this.valueClass = valueClass;
		this.editor = editor;
	}

	@Override
	public Class getValueClass()
	{
		return valueClass;
	}
}
