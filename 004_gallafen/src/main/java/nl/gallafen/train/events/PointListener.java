package nl.gallafen.train.events;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.ObservableItems;

/**
 * Listener for point events; unlike most listeners here it does not extend the Listener marker
 * interface.
 */
public interface PointListener {

    /**
     * Event fired on the listener when a point has been set.
     * @param source The source accessory
     * @param point The used point.
     */
    void onPointSet(ObservableItems source, int point, AccessoryColor newState);

    /**
     * Event fired on the listener when a point motion has started.
     * @param source The source accessory
     * @param point The used point.
     */
    void onPointMoved(ObservableItems source, int point);
}
