package nl.gallafen.train.swing.table.model.column;

import nl.gallafen.train.control.Occupancy;
import nl.gallafen.train.swing.table.column.AbstractColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Unnamed column showing the type of an occupancy detector; the single-space name keeps the header blank. It is bound to no
 * property, so accepts() is false for every kind and a property change never repaints it. The
 * cell value is the occupancy itself, from which the renderer shows its type.
 */
public class OccupancyTypeColumn extends AbstractColumn
{

	public OccupancyTypeColumn()
	{
		super(" ", ImmutableList.of());
	}

	@Override
	public Class getValueClass()
	{
		return Occupancy.class;
	}

	public Object toValue(Occupancy occupancy)
	{
		return occupancy;
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((Occupancy) object);
	}
}
