package nl.gallafen.train.swing.table.column;

import nl.gallafen.train.model.ModelObject;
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
		return ModelObject.class;
	}

	public Object toValue(ModelObject item)
	{
		return item;
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((ModelObject) object);
	}
    
}
