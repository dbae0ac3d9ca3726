package nl.gallafen.train.events;

import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

/**
 * Empty implementation of every route event so subclasses override only the callbacks they need.
 */
public class RouteAdapter implements RouteEventListener {

    /**
     * This method is called by an event when a predefined route has been set.
     *
     * @param route The route set.
     * @param accessory The accessory used.
     */
    public void onRouteSet(LayoutModel route, Sensor accessory) { }

    /**
     * This method is called by an event when a predefined route has been cleared.
     *
     * @param route The route cleared.
     * @param accessory The accessory used.
     */
    public void onRouteCleared(LayoutModel route, Sensor accessory) { }

    /**
     * This method is called by an event when a predefined route has been modified.
     *
     * @param route The route modified.
     * @param accessory The accessory used.
     * @param key The key/property that changed.
     * @param val The new value.
     */
    public void onRouteUpdated(LayoutModel route, Sensor accessory, PropertyKey key, Object val) { }

    /**
     * This method is called by an event when a predefined route has been created.
     *
     * @param route The route created.
     */
    public void onRouteCreated(LayoutModel route) { }

    /**
     * This method is called by an event when a predefined route has been removed.
     *
     * @param route The route removed.
     */
    public void onRouteRemoved(LayoutModel route) { }
}
