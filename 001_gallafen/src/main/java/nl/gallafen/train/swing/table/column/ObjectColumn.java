package nl.gallafen.train.swing.table.column;

import nl.gallafen.train.model.Item2;
import nl.gallafen.util.ImmutableList;

/**
 * Column whose cell value is the model object itself; an empty ImmutableList means accepts() is false
 * for every kind.
 */
public class ObjectColumn extends AbstractColumn
{

	public ObjectColumn()
	{
		super("   ", ImmutableList.of());
	}

	@Override
	public Class getValueClass()
	{
		return Item2.class;
	}

	public Object toValue(Item2 item)
	{
		return item;
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((Item2) object);
	}
    
}
