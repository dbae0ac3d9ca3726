package nl.gallafen.train.control4;

import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.item.LayoutListener;
import nl.gallafen.train.item.TrackItem;

/**
 * Subscribes to events on the item bus. The {@link #onEvent} method is called
 * for all received events.
 */
public abstract class FeedbackSubscriber {
    /**
     * The owner supplies the hub whose bus is subscribed to, and it is looked up on each call.
     */
    private final AbstractController owner;
    private final LayoutListener listener;

    /**
     * Initialize this instance.
     */
    public FeedbackSubscriber(AbstractController owner) {
        this.owner = owner;
        // A single listener instance is kept so unsubscribe removes the same object that subscribe
        // added.
        this.listener = new FeedbackSubscriberListener(this);
    }

    // ------------------------------------------------------------------------

    /**
     * Returns the owner controller.
     *
     * @return The owner controller.
     */
    public AbstractController getOwner() {
        return owner;
    }

    /**
     * Handles an event.
     *
     * @param event the event.
     */
    protected abstract void onEvent(Switchboard event);

    /**
     * Handles a changed item of an event.
     *
     */
    protected abstract void onItemChanged(TrackItem item);

    // ------------------------------------------------------------------------

    /**
     * Returns the event bus for this subscriber.
     *
     * @return Returns the event bus for this subscriber.
     */
    protected final Switchboard getEventBus() {
        // Resolved on each call, so subscribe and unsubscribe only reach the same bus if the
        // owner's hub stays unchanged.
        return owner.getHub().getBus();
    }

    /**
     * Subscribes to events; while the owner's hub has no bus there are none to hear.
     */
    public void subscribe() {
        final Switchboard bus = getEventBus();
        if (bus != null)
            bus.addListener(listener);
    }

    /**
     * Unsubscribes from events.
     */
    public void unsubscribe() {
        final Switchboard bus = getEventBus();
        if (bus != null)
            bus.removeListener(listener);
    }
}
