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
     * @param r The route set.
     * @param a The accessory used.
     */
    void onRouteSet(LayoutModel r, Sensor a);

    /**
     * This method is called by an event when a predefined route has been cleared.
     * @param r The route cleared.
     * @param a The accessory which cleared.
     */
    void onRouteCleared(LayoutModel r, Sensor a);

    /**
     * This method is called by an event when a predefined route has been created.
     * @param r The route created.
     */
    void onRouteCreated(LayoutModel r);

    /**
     * This method is called by an event when a predefined route has been updated.
     * @param r The route updated.
     * @param a The accessory used.
     * @param key The key that changed.
     * @param val The new value.
     */
    void onRouteUpdated(LayoutModel r, Sensor a, PropertyKey key, Object val);

    /**
     * This method is called by an event when a predefined route has been removed.
     * @param r The route removed.
     */
    void onRouteRemoved(LayoutModel r);
}
