/*
 * Forwards events from the route watched by an ActiveRouteController to its train controller,
 * which finishes the route when the route's items change or on a plain route event.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.listener2.ReportAdapter;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemChange;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Route;

/**
 * Local listener to capture the events from the owning route.
 */
class ControllerRouteListener extends ReportAdapter {

    final TrainRouteController controller;
    final ActiveRouteController activeRoute;

    ControllerRouteListener(ActiveRouteController owner, TrainRouteController controller) {
        this.activeRoute = owner;
        this.controller = controller;
    }

    @Override
    public void onEvent(Route route, ItemChange kind, Object state) {
        switch (kind) {
        // Other change kinds are ignored and the route keeps running.
        case ITEMS:
            // Route items have been changed
            controller.finishRoute();
        }
    }

    @Override
    public void onEvent(Route route) {
        controller.finishRoute();
    }

    @Override
    public void dispatch(Item2 source, PropertyKind kind, Object state) {
        // The casts expect route events only; any other source or kind type throws
        // ClassCastException.
        onEvent((Route)source, (ItemChange)kind, state);
    }

    @Override
    public void dispatch(Item2 source) {
        onEvent((Route)source);
    }
}
