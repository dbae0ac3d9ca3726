/*
 * Tracks one route step on a layout block and keeps a listener on that block, so track events can
 * refresh, drop or lock the step. setBlock attaches the listener, while release and takeBlock
 * detach it. Block events arrive through RouteAwareBlockListener and act only when they concern
 * the current, active block.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.model.BlockMove;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;

public final class RouteAwareBlock extends BlockMove
{
	private final RouteListener2 listener;
	
	public RouteAwareBlock(Route route, LayoutBlock block, Direction direction)
	{
		super(route, block, direction);
		// The listener is created after the super constructor returns, and each instance keeps
		// exactly one for its whole life.
		listener = new RouteAwareBlockListener(this);
	}

	@Override
	public void setBlock(LayoutBlock block)
	{
		super.setBlock(block);
		// The listener goes on whatever block super.setBlock left current, and nothing is attached
		// when that block is null.
		LayoutBlock curr = getBlock();
		if(curr != null)
		{
			curr.addListener(listener);
		}
	}
	
	@Override
	public void release()
	{
		super.release();
		LayoutBlock block = getBlock();
		if(block != null)
		{
			block.removeListener(listener);
		}
	}

	@Override
	protected LayoutBlock takeBlock()
	{
		// Detaching from the block that super.takeBlock handed back means a removed block stops
		// sending events to this step.
		LayoutBlock old = super.takeBlock();
		if(old != null)
		{
			old.removeListener(listener);
		}
		return old;
	}
	
	@Override
	public Route copy()
	{
		return new RouteAwareBlock(getRoute(), getBlock(), getDirection());
	}

	@Override
	public void unlock()
	{
		// This override does not call super, and only a BlockController block has its sides
		// updated for this step's direction.
		LayoutBlock block = getBlock();
		Direction direction = getDirection();
		if(block instanceof BlockController)
		{
			((BlockController)block).updateSides(direction);
		}
	}

	public void onTrackChanged(LayoutBlock track)
	{
		if(isCurrent(track))
		{
			refresh();
		}
	}

	public void onTrackUpdated(LayoutBlock track)
	{
		onTrackChanged(track);
	}

	void onTrackRemoved(LayoutBlock track)
	{
		if(track == getBlock())
		{
			takeBlock();
		}
	}

	private boolean isCurrent(LayoutBlock track)
	{
		// The block is compared by identity, so an equal but different block instance does not
		// count as current.
		return track == getBlock() && isActive();
	}

	void onPositionChanged(LayoutBlock track, Direction direction)
	{
		// The step locks only when its current block reports a direction that opposes the step's
		// own direction.
		if(isCurrent(track) && getDirection().opposes(direction))
		{
			lock();
		}
	}
}
