/*
 * A table column that hands the addressed item itself to the cell and sorts rows by address,
 * interface address first, then device address.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.AddressedItem;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.InterfaceAddress;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.util.Messages;

public final class AddressNameColumn extends AbstractColumn
{

	public AddressNameColumn(PropertyKind page)
	{
		super(Messages.getString("interface.address.short"), page);
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((AddressedItem) object);
	}

	public Object toValue(AddressedItem item)
	{
		return item;
	}
	
	@Override
	public Class getValueClass()
	{
		return InterfaceAddress.class;
	}

	@Override
	public Comparator getComparator()
	{
		return (first, second) -> {
		    // Items on different interfaces are ordered by InterfaceAddress.compare alone, and
		    // only when it returns 0 does DeviceAddress.compare decide; rows must be AddressedItem
		    // or the cast throws.
		    int order = InterfaceAddress.compare(((AddressedItem) first).getInterfaceAddress(), ((AddressedItem) second).getInterfaceAddress());
		    if (order == 0)
			{
			    return DeviceAddress.compare(((AddressedItem) first).getAddress(), ((AddressedItem) second).getAddress());
			}
			return order;
		};
	}
	
	
	
}
