/*
 * Connects a FeedbackSubscriber to the item bus: onEvent is the only callback overridden here, and
 * it hands each event to the subscriber.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.item.ItemListenerAdapter;

class FeedbackSubscriberListener extends ItemListenerAdapter {
    final FeedbackSubscriber subscriber;

    FeedbackSubscriberListener(FeedbackSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onEvent(Switchboard event) {
        subscriber.onEvent(event);
    }
}
