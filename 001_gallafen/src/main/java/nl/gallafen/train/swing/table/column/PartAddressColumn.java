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
	public Object toValue(TrackPart foot)
	{
		return foot;
	}
	
	@Override
	public Class getValueClass()
	{
		return BitChain.class;
	}

	@Override
	public Comparator getComparator()
	{
		return (arg0, arg1) -> {
		    // Bit chain is the primary sort key; the device address only breaks ties between equal
		    // chains.
		    int kind = BitChain.compare(((TrackPart) arg0).getBitChain(), ((TrackPart) arg1).getBitChain());
		    if (kind == 0)
			{
			    return DeviceAddress.compare(((TrackPart) arg0).getDeviceAddress(), ((TrackPart) arg1).getDeviceAddress());
			}
			return kind;
		};
	}	
	
	
	
}
