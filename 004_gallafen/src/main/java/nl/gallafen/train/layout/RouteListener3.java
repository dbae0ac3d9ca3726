/*
 * Adapts switch events to a track route controller. A disabled switch becomes a feedback call, and
 * a selected switch or generic event becomes a transfer update.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.events.SwitchAdapter;

class RouteListener3
    extends SwitchAdapter
{
    final TrackRouteController owner;

    RouteListener3(TrackRouteController owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSwitchDisabled(Sensor feedback, boolean drawRoute)
    {
        owner.onFeedback(feedback);
    }

    @Override
    public void onSwitchSelected(Sensor table)
    {
        owner.onTransferUpdated(table);
    }

    @Override
    public void onEvent(Configurable2 parent)
    {
        onSwitchSelected((Sensor)parent);
    }

}
