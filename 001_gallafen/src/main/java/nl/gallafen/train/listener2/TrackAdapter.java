/*
 * Empty implementation of TrackListener: track added or removed, control actions, state lists,
 * direction flags and sensor changes all do nothing. Generic dispatch calls are cast to Track and
 * TrackEvent and forwarded to two onEvent overloads, which are also empty.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Track;
import nl.gallafen.train.control.TrackEvent;
import nl.gallafen.train.data.Sensor;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Item2;
import nl.gallafen.util.ImmutableList;

public class TrackAdapter
implements TrackListener
{
	public void onEvent(Track track, TrackEvent e, Object o)
	{}

	public void onEvent(Track track)
	{}
	
	@Override
	public void onAdded(Track track)
	{}

	@Override
	public void onRemoved(Track track)
	{}

	@Override
	public void onTrackChanged(Track track, ControlAction action)
	{}
	
	@Override
	public void onStateChanged(Track track, ImmutableList r)
	{}
	
	@Override
	public void onDirectionChanged(Track track, DeviceAddress address, boolean e)
	{}

	@Override
	public void onSensorChanged(Track track, Sensor sensor)
	{}

	@Override
	public void dispatch(Item2 element, PropertyKind data, Object o)
	{
		// An element that is not a Track, or data that is not a TrackEvent, throws
		// ClassCastException here.
		onEvent((Track) element, (TrackEvent) data, o);
	}

	@Override
	public void dispatch(Item2 element)
	{
		onEvent((Track) element);
	}
}
