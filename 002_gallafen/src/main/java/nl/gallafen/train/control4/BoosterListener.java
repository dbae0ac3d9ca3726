/*
 * Forwards feedback events to its Booster. A filtered state change becomes setAlarm, positive or
 * not, and onSignal is treated as removal of that feedback.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

class BoosterListener extends SignalAdapter
{
    final Booster owner;

    BoosterListener (Booster owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFilteredStateChanged (RailItem sensor, TimedState fm)
    {
        this.owner.setAlarm (fm.isPositive ());
    }

    @Override
    public void onSignal (RailItem feedback)
    {
        this.owner.onFeedbackRemoved (feedback);
    }
}
