package nl.gallafen.train.listener2;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Track;
import nl.gallafen.train.data.Sensor;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.ImmutableList;

/**
 * Track callbacks for status, membership, direction and sensor changes.
 */
public abstract interface TrackListener
extends BaseListener
{
	void onTrackChanged(Track l, ControlAction r);

	void onRemoved(Track l);

	void onAdded(Track l);

	void onStateChanged(Track l, ImmutableList r);

	void onDirectionChanged(Track l, DeviceAddress a, boolean e);

	void onSensorChanged(Track l, Sensor r);
}
