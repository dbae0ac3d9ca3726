/*
 * Forwards block events to RouteController.onBlockChanged, which may retry planning once an
 * awaited block changes. setWaitingFor attaches it to the current waiting set.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.events.TrackAdapter;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.PropertyKey2;

class BlockEventListener extends TrackAdapter {
    final RouteController controller;

    BlockEventListener(RouteController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onRouteLocked(LayoutBlock item, LocationReservation reservation) {
        controller.onBlockChanged(item);
    }

    @Override
    public void onRouteUpdated(LayoutBlock item, PropertyKey2 key, Object oldValue) {
        // Updates to any property other than ACTIVE are dropped.
        if (key == PropertyKey2.ACTIVE) {
            controller.onBlockChanged(item);
        }
    }

}
