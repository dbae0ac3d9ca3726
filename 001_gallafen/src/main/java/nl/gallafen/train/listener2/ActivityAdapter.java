/*
 * No-op implementation of BlockListener2: the block index, change, stop and reset callbacks are
 * empty, and the two dispatch methods narrow generic Item2 calls into TrackPart-typed onEvent
 * overloads, which are also empty until a subclass overrides them.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.BlockChange;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.model.TrackPart;

public class ActivityAdapter
implements BlockListener2
{
	public void onEvent(TrackPart trackPart, TrackPartProperty k, Object o)
	{}

	public void onEvent(TrackPart trackPart)
	{}

	@Override
	public void onBlockIndex(TrackPart trackPart, int posIndex, int speedIndex)
	{}
	
	@Override
	public void onBlockChange(TrackPart trackPart, BlockChange event)
	{}

	@Override
	public void onBlockStop(TrackPart trackPart)
	{}

	@Override
	public void onBlockReset(TrackPart trackPart)
	{}

	@Override
	public void dispatch(Item2 element, PropertyKind data, Object o)
	{
		// The data must be a TrackPartProperty, or the cast throws ClassCastException.
		onEvent((TrackPart) element, (TrackPartProperty) data, o);
	}

	@Override
	public void dispatch(Item2 element)
	{
		// The element must be a TrackPart; otherwise the cast throws ClassCastException before
		// onEvent runs.
		onEvent((TrackPart) element);
	}
}
