/*
 * Watches a shift table's owner as a block context and passes the table's entries to the base
 * listener. A TRANSFER_TABLE_CONNECTIONS change triggers a refresh. The current successor is the
 * table's head, recomputed from the accessory's live state.
 */
package nl.gallafen.train.track;

import nl.gallafen.train.model.BlockContext;
import nl.gallafen.train.model.BlockContextProperty;

final class ShiftTableListener extends ShiftListenerBase
{
	final ShiftTable table;

	public ShiftTableListener(ShiftTable source, Callback callback)
	{
		super(callback, source.getItems());
		this.table = source;
	}

	@Override
	public BlockContext getBlockContext()
	{
		return (BlockContext) table.getOwner();
	}

	protected ShiftTable getTable()
	{
		return this.table;
	}

	@Override
	protected Node computeSuccessor()
	{
		return this.table.getHead();
	}

	@Override
	public void onPropertyChanged(BlockContext source, BlockContextProperty property, Object value)
	{
		if (property == BlockContextProperty.TRANSFER_TABLE_CONNECTIONS)
			refresh();
	}

	@Override
	protected Node getSource()
	{
		return getTable();
	}
}
