/*
 * Empty implementation of CounterTrackListener. Because onCounted is inherited from CountAdapter,
 * every callback is a no-op, including the CounterGroup attach, detach and event hooks, so a
 * subclass can override them one at a time.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.CounterGroup;
import nl.gallafen.train.model.TrackData;

public class CounterTrackAdapter
extends CountAdapter
implements CounterTrackListener
{
	@Override
	public void onDetached(CounterGroup group, Accessories accessories)
	{}
	
	@Override
	public void onAttached(CounterGroup group, Accessories accessories)
	{}
	
	@Override
	public void onEvent(CounterGroup group)
	{}
	
	@Override
	public void onEvent(CounterGroup group, Accessories accessories, TrackData k, Object o)
	{}
}
