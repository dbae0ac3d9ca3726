/*
 * Passes signal-change events to the owning locomotive, which clears its route link when the
 * changed signal is its current route.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.AbstractSwitchListener;
import nl.gallafen.train.model.Signal2;

class RouteListener extends AbstractSwitchListener {

    final ForwardingLocomotive owner;

    RouteListener(ForwardingLocomotive owner) {
        this.owner = owner;
    }

    @Override
    public void onSignalChanged(Signal2 trackPart) {
        owner.onRouteRemoved(trackPart);
    }
}
