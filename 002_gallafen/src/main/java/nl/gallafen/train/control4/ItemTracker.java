package nl.gallafen.train.control4;

import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.model.Configurable;

/**
 * Attaches the element listener to track elements as they join the set and detaches it as they
 * leave.
 */
public final class ItemTracker extends ListenerSet {

    public ItemTracker(TimetableListener listener) {
        super(listener);
    }

    /**
     * ListenerSet calls this when the item leaves the set.
     */
    @Override
    public void onAdded(Object item, Object listener) {
        ((Configurable) item).removeListener((TimetableListener) listener);
    }

    /**
     * ListenerSet calls this when the item joins the set.
     */
    @Override
    public void onRemoved(Object item, Object listener) {
        ((Configurable) item).addListener((TimetableListener) listener);
    }
}
