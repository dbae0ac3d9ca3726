/*
 * Forwards each filtered state change of a subscribed item to its owner's onFeedback, so
 * AbstractFeedback needs only one listener object for all its items.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.SignalAdapter;

class OwnerListener extends SignalAdapter {

    final AbstractFeedback owner;

    OwnerListener(AbstractFeedback owner) {
        this.owner = owner;
    }

    @Override
    public void onFilteredStateChanged(RailItem item, TimedState state) {
        owner.onFeedback(item, state);
    }
}
