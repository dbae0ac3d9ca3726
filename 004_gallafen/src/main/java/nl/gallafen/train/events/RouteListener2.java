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
    void onRouteRemoved(LayoutBlock route);

    /**
     * This method is called by an event when a route has been added.
     */
    void onRouteAdded(LayoutBlock route);

    /**
     * This method is called by an event when the list of allocated locations for a route changes.
     */
    void onRouteLocked(LayoutBlock route, LocationReservation locations);

    /**
     * This method is called by an event when the direction of a route has been changed.
     */
    void onRouteChanged(LayoutBlock route, Direction direction);

    /**
     * This method is called by an event when a route has changed a property.
     */
    void onRouteUpdated(LayoutBlock route, PropertyKey2 key, Object val);
}
