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
     * @param i The route set.
     * @param a The accessory used.
     */
    public void onRouteSet(LayoutModel i, Sensor a) { }

    /**
     * This method is called by an event when a predefined route has been cleared.
     *
     * @param i The route cleared.
     * @param a The accessory used.
     */
    public void onRouteCleared(LayoutModel i, Sensor a) { }

    /**
     * This method is called by an event when a predefined route has been modified.
     *
     * @param i The route modified.
     * @param a The accessory used.
     * @param key The key/property that changed.
     * @param val The new value.
     */
    public void onRouteUpdated(LayoutModel i, Sensor a, PropertyKey key, Object val) { }

    /**
     * This method is called by an event when a predefined route has been created.
     *
     * @param i The route created.
     */
    public void onRouteCreated(LayoutModel i) { }

    /**
     * This method is called by an event when a predefined route has been removed.
     *
     * @param i The route removed.
     */
    public void onRouteRemoved(LayoutModel i) { }
}
