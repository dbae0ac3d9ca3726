/*
 * Passes feedback events to the owning TrackRoute: a filtered state change calls onFeedback with
 * whether the state is positive, and onSignal calls onElementRemoved, which clears any feedback
 * reference to that item.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

class RouteFeedbackListener extends SignalAdapter {

    final TrackRoute route;

    RouteFeedbackListener(TrackRoute route) {
        this.route = route;
    }

    @Override
    public void onFilteredStateChanged(RailItem element, TimedState state) {
        route.onFeedback(element, state.isPositive());
    }

    @Override
    public void onSignal(RailItem element) {
        route.onElementRemoved(element);
    }

    @Override
    public void onSignal(ResourceItem item) {
        onSignal((RailItem)item);
    }
}
