/*
 * Listens to the item of one FeedbackTrigger and publishes to a callback whenever a filtered state
 * change satisfies the trigger's condition. activate and deactivate add and remove the listener.
 * accepts checks the item's current state instead of waiting for a change.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.util.ResourceItem;

final class FeedbackWatcher extends SignalAdapter implements Subscriber {

    private final Callback callback;
    final FeedbackTrigger trigger;

    public FeedbackWatcher(FeedbackTrigger trigger, Callback callback) {
        this.trigger = trigger;
        this.callback = callback;
    }

    @Override
    public void activate() {
        RailItem block = trigger.getBlock();
        if (block != null) {
            block.addListener(this);
        }
    }

    @Override
    public void deactivate() {
        RailItem block = trigger.getBlock();
        if (block != null) {
            block.removeListener(this);
        }
    }

    @Override
    public void onSignal(RailItem item) {
        // A signal detaches the watcher from that item, so no further changes arrive from it until
        // activate runs again.
        item.removeListener(this);
    }

    @Override
    public void onFilteredStateChanged(RailItem item, TimedState state) {
        if (trigger.getCondition().matches(state)) {
            FeedbackList feedbackList = item.getFeedbacks();
            // The car is passed along only when the item's feedback list is a CarRef; otherwise
            // publish receives null.
            if (feedbackList instanceof CarRef) {
                callback.publish(this, ((CarRef) feedbackList).getCar());
            }
            else {
                callback.publish(this, null);
            }
        }
    }

    @Override
    public boolean accepts(Query query) {
        RailItem block = trigger.getBlock();
        // The query is not examined; the answer rests on the item's present state alone.
        return block != null && matchesState(block);
    }

    private boolean matchesState(RailItem block) {
        return trigger.getCondition().matches(block.getState());
    }

    @Override
    public void onSignal(ResourceItem item) {
        // Items reaching this overload are cast to RailItem, so they must be rail items.
        onSignal((RailItem) item);
    }
}
