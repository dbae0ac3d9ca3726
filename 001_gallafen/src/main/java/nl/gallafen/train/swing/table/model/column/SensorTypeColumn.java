package nl.gallafen.train.swing.table.model.column;

import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.swing.table.column.AbstractColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Unnamed column showing the type of a sensor; the single-space name keeps the header blank. It is bound to no
 * property, so accepts() is false for every kind and a property change never repaints it. The
 * cell value is the type of the sensor, shown by its label.
 */
public class SensorTypeColumn extends AbstractColumn
{

	public SensorTypeColumn()
	{
		super(" ", ImmutableList.of());
	}

	@Override
	public Class getValueClass()
	{
		return ObjectType.class;
	}

	public Object toValue(StartupEvent sensor)
	{
		return sensor.getKind();
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((StartupEvent) object);
	}
}
