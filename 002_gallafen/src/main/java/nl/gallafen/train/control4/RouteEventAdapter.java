package nl.gallafen.train.control4;

import nl.gallafen.train.events.FeedbackItemListener;
import nl.gallafen.train.model.RailItem;

/**
 * Attaches the signal listener to rail items as they are added and detaches it as they are
 * removed.
 */
public final class RouteEventAdapter extends ListenerSet {

    public RouteEventAdapter(FeedbackItemListener listener) {
        super(listener);
    }

    /**
     * Each add must be paired with onRemoved for the same item, or the item keeps the listener.
     */
    public void onAdded(RailItem item, FeedbackItemListener listener) {

        item.addListener(listener);
    }

    public void onRemoved(RailItem item, FeedbackItemListener listener) {

        item.removeListener(listener);
    }

    /**
     * ListenerSet calls this when the item leaves the set.
     */
    @Override
    public void onAdded(Object item, Object listener) {
        onRemoved((RailItem) item, (FeedbackItemListener) listener);
    }

    /**
     * ListenerSet calls this when the item joins the set.
     */
    @Override
    public void onRemoved(Object item, Object listener) {
        onAdded((RailItem) item, (FeedbackItemListener) listener);
    }
}
