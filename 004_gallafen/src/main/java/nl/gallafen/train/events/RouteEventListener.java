package nl.gallafen.train.events;

import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

/**
 * Listener interface.
 */
public interface RouteEventListener extends Listener {

    /**
     * This method is called by an event when a predefined route has been set.
     * @param route The route set.
     * @param accessory The accessory used.
     */
    void onRouteSet(LayoutModel route, Sensor accessory);

    /**
     * This method is called by an event when a predefined route has been cleared.
     * @param route The route cleared.
     * @param accessory The accessory which cleared.
     */
    void onRouteCleared(LayoutModel route, Sensor accessory);

    /**
     * This method is called by an event when a predefined route has been created.
     * @param route The route created.
     */
    void onRouteCreated(LayoutModel route);

    /**
     * This method is called by an event when a predefined route has been updated.
     * @param route The route updated.
     * @param accessory The accessory used.
     * @param key The key that changed.
     * @param val The new value.
     */
    void onRouteUpdated(LayoutModel route, Sensor accessory, PropertyKey key, Object val);

    /**
     * This method is called by an event when a predefined route has been removed.
     * @param route The route removed.
     */
    void onRouteRemoved(LayoutModel route);
}
