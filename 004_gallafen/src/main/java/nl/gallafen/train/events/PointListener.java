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
     * @param s The source accessory
     * @param p The used point.
     */
    void onPointSet(ObservableItems s, int p, AccessoryColor newState);

    /**
     * Event fired on the listener when a point motion has started.
     * @param s The source accessory
     * @param p The used point.
     */
    void onPointMoved(ObservableItems s, int p);
}
