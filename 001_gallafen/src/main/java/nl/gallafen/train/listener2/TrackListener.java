/*
 * Callbacks for a Track: added, removed, changed by a ControlAction, state given as an
 * ImmutableList, a direction flag for a DeviceAddress, and a Sensor change.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Track;
import nl.gallafen.train.data.Sensor;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.ImmutableList;

public abstract interface TrackListener
extends BaseListener
{
	void onTrackChanged(Track track, ControlAction action);

	void onRemoved(Track track);

	void onAdded(Track track);

	void onStateChanged(Track track, ImmutableList r);

	void onDirectionChanged(Track track, DeviceAddress address, boolean e);

	void onSensorChanged(Track track, Sensor sensor);
}
