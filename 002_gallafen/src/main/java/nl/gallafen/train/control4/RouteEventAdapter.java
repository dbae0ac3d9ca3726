package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalListener;
import nl.gallafen.train.model.RailItem;

/**
 * Attaches the signal listener to rail items as they are added and detaches it as they are
 * removed.
 */
public final class RouteEventAdapter extends ListenerSet {

    public RouteEventAdapter(SignalListener listener) {
        super(listener);
    }

    /**
     * Each add must be paired with onRemoved for the same item, or the item keeps the listener.
     */
    public void onAdded(RailItem item, SignalListener listener) {

        item.addListener(listener);
    }

    public void onRemoved(RailItem item, SignalListener listener) {

        item.removeListener(listener);
    }
}
