package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.util.Messages;

/**
 * Table column showing a track part's address; the cell value is the whole TrackPart, and rows
 * sort by bit chain first, then device address.
 */
public final class PartAddressColumn extends AbstractColumn
{

	public PartAddressColumn()
	{
		super(Messages.getString("interface.address.short"), TrackPartProperty.ADDRESS);
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((TrackPart) object);
	}

	/**
	 * Returns the row itself, not a field of it, so the renderer gets both bit chain and address.
	 */
	public Object toValue(TrackPart part)
	{
		return part;
	}
	
	@Override
	public Class getValueClass()
	{
		return BitChain.class;
	}

	@Override
	public Comparator getComparator()
	{
		return (first, second) -> {
		    // Bit chain is the primary sort key; the device address only breaks ties between equal
		    // chains.
		    int order = BitChain.compare(((TrackPart) first).getBitChain(), ((TrackPart) second).getBitChain());
		    if (order == 0)
			{
			    return DeviceAddress.compare(((TrackPart) first).getDeviceAddress(), ((TrackPart) second).getDeviceAddress());
			}
			return order;
		};
	}	
	
	
	
}
