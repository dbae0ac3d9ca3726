/*
 * Listens on a relay's owner as a block context and passes the relay's stored successor to the
 * base listener. Only a RELAY_TYPE change triggers a refresh. The current successor is recomputed
 * from the relay's live state through RelayNode.computeSuccessor.
 */
package nl.gallafen.train.track;

import nl.gallafen.train.model.BlockContext;
import nl.gallafen.train.model.BlockContextProperty;

final class RelayListener extends ListenerBase
{
	final RelayNode relay;

	public RelayListener(RelayNode source, Callback callback)
	{
		super(callback, source.getSuccessor());
		this.relay = source;
	}

	@Override
	public BlockContext getBlockContext()
	{
		return (BlockContext) relay.getOwner();
	}

	protected RelayNode getRelay()
	{
		return this.relay;
	}

	@Override
	protected Node computeSuccessor()
	{
		return relay.computeSuccessor();
	}

	@Override
	public void onPropertyChanged(BlockContext source, BlockContextProperty property, Object value)
	{
		if (property == BlockContextProperty.RELAY_TYPE)
			refresh();
	}

	@Override
	protected Node getSource()
	{
		return getRelay();
	}
}
