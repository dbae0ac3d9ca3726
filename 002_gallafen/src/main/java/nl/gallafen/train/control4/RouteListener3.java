/*
 * Forwards filtered feedback changes to RouteController2.onFeedbackChanged and signal events to
 * onFeedbackRemoved, ignoring the timed state itself.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

class RouteListener3 extends SignalAdapter {
    final RouteController2 route;

    RouteListener3(RouteController2 route) {
        this.route = route;
    }

    @Override
    public void onFilteredStateChanged(RailItem item, TimedState state) {
        route.onFeedbackChanged(item);
    }

    @Override
    public void onSignal(RailItem item) {
        route.onFeedbackRemoved(item);
    }
}
