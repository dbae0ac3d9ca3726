/*
 * A table node for a shift table accessory, whose entries are indexed by the accessory's
 * connection positions. The head is the entry at the current state index, given only while that
 * state is defined and matches the target state. getShift maps a node back through its index to
 * its connection's position. reversed drops both offset and entries.
 */
package nl.gallafen.train.track;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.ShiftConnection;
import nl.gallafen.train.model.ShiftState;
import nl.gallafen.train.model.ShiftTableAccessory;

public final class ShiftTable extends TableNode
{
	public ShiftTable(ShiftTableAccessory model, ImmutableList items)
	{
		this(model, 0, items);
	}

	public ShiftTable(ShiftTableAccessory model, int offset)
	{
		this(model, offset, EMPTY);
	}

	public ShiftTable(ShiftTableAccessory model, int offset, ImmutableList items)
	{
		super(model, offset, items);
	}

	public ShiftTableAccessory getTable()
	{
		return (ShiftTableAccessory) getOwner();
	}

	@Override
	protected Node getHead()
	{
		ShiftTableAccessory table = getTable();
		if (table != null)
		{
			ShiftState state = table.getState();
			if (!state.isUndefined() && state.matches(table.getTargetState()))
			{
				int i = state.getIndex();
				// An index outside the stored range makes get return null.
				if (i >= 0)
					return get(i);
			}
		}

		return null;
	}

	public ShiftState getShift(Node node)
	{
		ShiftConnection subTable = findEntry(node);
		// A node that is not in this table, or a table without an owner, yields ShiftState.NONE.
		if (subTable == null)
			return ShiftState.NONE;
		else
			return ShiftState.of(subTable.getPosition());
	}

	private ShiftConnection findEntry(Node node)
	{
		ShiftTableAccessory table = this.getTable();
		if (table != null)
		{
			// indexOf already adds the offset, so i is an absolute connection index: with offset 2
			// and the node at slot 1, connectionAt(3) is read.
			int i = indexOf(node);
			if (i >= 0)
				return (ShiftConnection) table.getConnections().connectionAt(i);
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
			ShiftTable other = (ShiftTable) o;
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
			ShiftTable node = (ShiftTable) other;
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
		return "ShiftTable '" + getOwnerName() + "', subNodes=" + size();
	}

	public ShiftTable withoutOffset()
	{
		// Returns this only when the table is already empty at offset zero; otherwise every entry
		// is dropped.
		return getOffset() == 0 && size() == 0 ? this : new ShiftTable((ShiftTableAccessory) getOwner(), 0, EMPTY);
	}

	public ShiftTable copyWithItems(ImmutableList nodes)
	{
		return getItems().contentEquals(nodes) ? this : new ShiftTable((ShiftTableAccessory) getOwner(), getOffset(), nodes);
	}

	@Override
	public Listener listen(Callback callback)
	{
		return isUnset() ? null : new ShiftTableListener(this, callback);
	}

	@Override
	public TableNode withItems(ImmutableList nodes)
	{
		return copyWithItems(nodes);
	}

	@Override
	public TableNode reversed()
	{
		return withoutOffset();
	}
}
