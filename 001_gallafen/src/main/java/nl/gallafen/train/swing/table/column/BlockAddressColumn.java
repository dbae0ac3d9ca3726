package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.util.Messages;

/**
 * Address column of the block table; the cell value is the block's list of addresses, and rows
 * sort by that list.
 */
public final class BlockAddressColumn extends AbstractColumn
{

	public BlockAddressColumn(PropertyKind page)
	{
		super(Messages.getString("interface.address.short"), page);
	}

	@Override
	public Object getValue(Object object)
	{
		return toValue((Block2) object);
	}

	/**
	 * Null when the block has no address.
	 */
	public Object toValue(Block2 block)
	{
		return block.getAddress();
	}

	@Override
	public Class getValueClass()
	{
		return AddressList.class;
	}

	@Override
	public Comparator getComparator()
	{
		return (first, second) -> AddressList.compare(((Block2) first).getAddress(), ((Block2) second).getAddress());
	}
}
