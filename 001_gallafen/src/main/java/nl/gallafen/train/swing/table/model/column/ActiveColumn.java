package nl.gallafen.train.swing.table.model.column;

import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.swing.table.column.AbstractColumn;
import nl.gallafen.util.Messages;

/**
 * Editable check box column that shows and switches whether an element is active.
 */
public class ActiveColumn extends AbstractColumn
{

	public ActiveColumn(PropertyKind kind)
	{
		super(Messages.getString("item.active"), kind);
	}

	@Override
	public Class getValueClass()
	{
		return Boolean.class;
	}

	@Override
	public boolean isEditable(Object row)
	{
		return true;
	}

	public Object toValue(Element2 element)
	{
		return element.isActive();
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((Element2) object);
	}

	/**
	 * Returns the changed element, or null when the value is not a Boolean or already matches.
	 */
	public Element2 toAggregate(Element2 element, Object value)
	{
		if (value instanceof Boolean) {
			boolean active = ((Boolean) value).booleanValue();
			if (element.isActive() != active) {
				element.setActive(active);
				return element;
			}
		}
		return null;
	}

	@Override
	public Object getAggregate(Object row, Object value)
	{
		return toAggregate((Element2) row, value);
	}
}
