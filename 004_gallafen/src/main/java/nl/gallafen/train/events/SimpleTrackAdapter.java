package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey2;

/**
 * Adapter that calls the onRouteVisited method when a route event is fired.
 */
public abstract class SimpleTrackAdapter implements RouteListener2 {

    /**
     * This method is called by an event when a route has been removed.
     */
    @Override
    public void onRouteRemoved(LayoutBlock route) {
        // Every typed route event funnels into onRouteVisited, so subclasses react to any change
        // in one place.
        this.onRouteVisited(route);
    }

    /**
     * This method is called by an event when a route has been added.
     */
    @Override
    public void onRouteAdded(LayoutBlock route) {
        this.onRouteVisited(route);
    }

    /**
     * This method is called by an event when the list of allocated locations for a route changes.
     */
    @Override
    public void onRouteLocked(LayoutBlock route, LocationReservation locations) {
        this.onRouteVisited(route);
    }

    /**
     * This method is called by an event when a route has changed a property.
     */
    @Override
    public void onRouteUpdated(LayoutBlock route, PropertyKey2 key, Object val) {
        this.onRouteVisited(route);
    }

    /**
     * This method is called by an event when the direction of a route has been changed.
     */
    @Override
    public void onRouteChanged(LayoutBlock route, Direction direction) {
        this.onRouteVisited(route);
    }

    /**
     * This method is called upon any event on the route.
     */
    public abstract void onRouteVisited(LayoutBlock route);

    /**
     * Casts assume an Item target and a PropertyKey2 property; other types throw
     * ClassCastException. onEvent is left to subclasses.
     */
    @Override
    public void onEventWith(Configurable2 target, Property property, Object value) {
        // Goes through onRouteUpdated, which in turn calls onRouteVisited, so overriding
        // onRouteUpdated changes both paths.
        this.onRouteUpdated((LayoutBlock) target, (PropertyKey2) property, value);
    }
}
