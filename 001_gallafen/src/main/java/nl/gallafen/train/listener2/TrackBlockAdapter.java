/*
 * Combines BlockListenerAdapter's empty block callbacks with the dispatch calls. The element is
 * cast to Accessories and the data to TrackData before forwarding to two empty onEvent overloads.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.TrackData;

public abstract class TrackBlockAdapter
extends BlockListenerAdapter
implements TrackBlockListener
{
	public void onEvent(Accessories a, TrackData k, Object o)
	{}
	
	public void onEvent(Accessories a)
	{}

	@Override
	public void dispatch(Item2 element, PropertyKind data, Object o)
	{
		onEvent((Accessories) element, (TrackData) data, o);
	}

	@Override
	public void dispatch(Item2 element)
	{
		onEvent((Accessories) element);
	}
}
