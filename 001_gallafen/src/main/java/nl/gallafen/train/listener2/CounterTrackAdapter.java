package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.CounterGroup;
import nl.gallafen.train.model.TrackData;

/**
 * Empty defaults for counter group callbacks.
 */
public class CounterTrackAdapter
extends CountAdapter
implements CounterTrackListener
{
	@Override
	public void onDetached(CounterGroup c, Accessories a)
	{}
	
	@Override
	public void onAttached(CounterGroup c, Accessories a)
	{}
	
	@Override
	public void onEvent(CounterGroup c)
	{}
	
	@Override
	public void onEvent(CounterGroup c, Accessories a, TrackData k, Object o)
	{}
}
