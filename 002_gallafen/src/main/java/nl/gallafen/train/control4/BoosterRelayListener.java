/*
 * Forwards relay events to its Booster. onTimetableEnd passes the relay's head, cast to
 * RelayState, to onSensorChanged, and onSpeed reports the relay as removed.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.TrackElement;

class BoosterRelayListener extends SpeedAdapter
{
    final Booster owner;

    BoosterRelayListener (Booster owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTimetableEnd (TrackElement sensor)
    {
        this.owner.onSensorChanged ((RelayState) sensor.getHead ());
    }

    @Override
    public void onSpeed (TrackElement sensor)
    {
        this.owner.onRelayRemoved (sensor);
    }
}
