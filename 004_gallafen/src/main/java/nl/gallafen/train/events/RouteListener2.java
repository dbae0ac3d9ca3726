package nl.gallafen.train.events;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.PropertyKey2;

/**
 * Route listener interface.
 */
public interface RouteListener2 extends Handler2 {

    /**
     * This method is called by an event when a route has been removed.
     */
    void onRouteRemoved(LayoutBlock r);

    /**
     * This method is called by an event when a route has been added.
     */
    void onRouteAdded(LayoutBlock r);

    /**
     * This method is called by an event when the list of allocated locations for a route changes.
     */
    void onRouteLocked(LayoutBlock r, LocationReservation a);

    /**
     * This method is called by an event when the direction of a route has been changed.
     */
    void onRouteChanged(LayoutBlock r, Direction t);

    /**
     * This method is called by an event when a route has changed a property.
     */
    void onRouteUpdated(LayoutBlock r, PropertyKey2 key, Object val);
}
