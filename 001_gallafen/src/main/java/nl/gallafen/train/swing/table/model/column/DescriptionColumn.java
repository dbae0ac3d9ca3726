package nl.gallafen.train.swing.table.model.column;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.swing.table.column.AbstractColumn;
import nl.gallafen.util.Messages;

/**
 * Column showing the description of an item; it is refreshed when the given property changes.
 */
public class DescriptionColumn extends AbstractColumn
{

	public DescriptionColumn(PropertyKind kind)
	{
		super(Messages.getString("item.description"), kind);
	}

	@Override
	public Class getValueClass()
	{
		return String.class;
	}

	public Object toValue(Item2 item)
	{
		return item.getDescription();
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((Item2) object);
	}
}
