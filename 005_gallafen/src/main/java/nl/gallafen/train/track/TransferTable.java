/*
 * A keyed table node for a transfer table accessory, whose key selects which connections apply.
 * The head is found by mapping the accessory's state index, through the connections for this type,
 * to an absolute entry index. This happens only while the state is defined and matches the target
 * state. getTransfer maps a node back to its connection's position. reversed drops entries and
 * offset but keeps the type.
 */
package nl.gallafen.train.track;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.ModeValue;
import nl.gallafen.train.model.TransferConnection;
import nl.gallafen.train.model.TransferState;
import nl.gallafen.train.model.TransferTableAccessory;

public final class TransferTable extends KeyedTableNode
{
	public TransferTable(TransferTableAccessory table, ModeValue type, ImmutableList items)
	{
		this(table, type, 0, items);
	}

	public TransferTable(TransferTableAccessory table, ModeValue type, int offset)
	{
		this(table, type, offset, EMPTY);
	}

	public TransferTable(TransferTableAccessory table, ModeValue type, int offset, ImmutableList items)
	{
		super(table, type, offset, items);
	}

	public TransferTableAccessory getTable()
	{
		return (TransferTableAccessory) getOwner();
	}

	@Override
	protected Node getHead()
	{
		TransferTableAccessory table = getTable();
		if (table != null)
		{
			TransferState state = table.getState();
			if (!state.isUndefined() && state.matches(table.getTargetState()))
			{
				int i = state.getIndex();
				// A negative index from indexFor leads to no head.
				i = table.getConnections().indexFor(i, getType());
				if (i >= 0)
					return get(i);
			}
		}

		return null;
	}

	public TransferState getTransfer(Node point)
	{
		TransferConnection entry = findTransfer(point);
		// A node outside the table, a table without an owner, or a missing connection all give
		// TransferState.NONE.
		if (entry == null)
			return TransferState.NONE;
		else
			return TransferState.of(entry.getPosition());
	}

	private TransferConnection findTransfer(Node node)
	{
		TransferTableAccessory table = getTable();
		if (table != null)
		{
			// indexOf yields an absolute index that includes the offset, and connectionAt receives
			// it together with the type.
			int i = indexOf(node);
			if (i >= 0)
				return table.getConnections().connectionAt(i, getType());
		}
		return null;
	}

	@Override
	public final boolean equals(Object o)
	{
		boolean result;
		if (this == o)
		{
			result = true;
		}
		else if (o != null && getClass() == o.getClass())
		{
			TransferTable other = (TransferTable) o;
			result = sameAs(other);
		}
		else
		{
			result = false;
		}
		return result;
	}

	@Override
	public final boolean sameAs(Node other)
	{
		boolean result;
		if (this == other)
		{
			result = true;
		}
		else if (other != null && getClass() == other.getClass())
		{
			TransferTable node = (TransferTable) other;
			result = sameStructureAs(node);
		}
		else
		{
			result = false;
		}
		return result;
	}

	@Override
	public String toString()
	{
		return "TransferTable '" + getOwnerName() + "', subNodes=" + size();
	}

	public TransferTable copyWithType(ModeValue type)
	{
		if (getType() == type)
			return this;

		// The items are passed on unchanged, and the constructor trims them again and makes the
		// new table the parent of every present node.
		return new TransferTable((TransferTableAccessory) getOwner(), type, getOffset(), getItems());
	}

	public TransferTable normalized()
	{
		// Returns this only when the table is already empty at offset zero.
		return getOffset() == 0 && size() == 0 ? this : new TransferTable((TransferTableAccessory) getOwner(), getType(), 0, EMPTY);
	}

	public TransferTable copyWithItems(ImmutableList nodes)
	{
		return getItems().contentEquals(nodes) ? this : new TransferTable((TransferTableAccessory) getOwner(), getType(), getOffset(), nodes);
	}

	@Override
	public Listener listen(Callback callback)
	{
		return isUnset() ? null : new TransferListener(this, callback);
	}

	@Override
	public KeyedTableNode withType(ModeValue type)
	{
		return copyWithType(type);
	}

	@Override
	public TableNode withItems(ImmutableList nodes)
	{
		return copyWithItems(nodes);
	}

	@Override
	public TableNode reversed()
	{
		return normalized();
	}
}
