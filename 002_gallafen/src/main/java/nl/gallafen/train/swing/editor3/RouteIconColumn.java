package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.swing.data.table.ObjectColumn;

/**
 * Table column showing its icon for the car route steps that have what the column marks.
 */
abstract class RouteIconColumn extends ObjectColumn
{
	RouteIconColumn(String key, Icon icon)
	{
		super(key);
		this.icon = icon;
	}

	final Icon icon;

	@Override
	public Class getValueClass()
	{
		return Icon.class;
	}

	@Override
	public Object getValue(Object obj)
	{
		return marks((CarRouteItem) obj) ? icon : null;
	}

	/**
	 * @return whether the step has what the column marks
	 */
	abstract boolean marks(CarRouteItem route);
}
