package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey2;

/**
 * Adapter for predefined routes.
 */
public abstract class TrackAdapter implements RouteListener2 {

    /**
     * This method is called by an event when a route has been removed.
     */
    @Override
    public void onRouteRemoved(LayoutBlock route) { }

    /**
     * This method is called by an event when a route has been added.
     */
    @Override
    public void onRouteAdded(LayoutBlock route) { }

    /**
     * This method is called by an event when the list of allocated locations for a route changes.
     */
    @Override
    public void onRouteLocked(LayoutBlock route, LocationReservation locations) { }

    /**
     * This method is called by an event when a route has changed a property.
     */
    @Override
    public void onRouteUpdated(LayoutBlock route, PropertyKey2 key, Object val) { }

    /**
     * This method is called by an event when the direction of a route has been changed.
     */
    @Override
    public void onRouteChanged(LayoutBlock route, Direction direction) { }

    /**
     * This method is called by an event on the route without further details.
     */
    public void onRouteVisited(LayoutBlock route) { }

    /**
     * Casts assume the target is an Item and the property a PropertyKey2; any other type throws
     * ClassCastException.
     */
    @Override
    public void onEventWith(Configurable2 target, Property property, Object value) {
        // Routes the generic property event to onRouteUpdated, so subclasses only override the
        // typed method.
        this.onRouteUpdated((LayoutBlock) target, (PropertyKey2) property, value);
    }

    /**
     * The generic event without details maps to onRouteVisited, which is a no-op unless
     * overridden.
     */
    @Override
    public void onEvent(Configurable2 source) {
        this.onRouteVisited((LayoutBlock) source);
    }
}
