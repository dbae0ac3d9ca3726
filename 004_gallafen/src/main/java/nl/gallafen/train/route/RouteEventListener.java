/*
 * Watches the active Signal2 and asks the controller to finish the route when its items change or
 * the route changes as a whole. setRoute attaches and detaches this listener.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.events.AbstractSwitchListener;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal2;

class RouteEventListener extends AbstractSwitchListener {
    final RouteController controller;

    RouteEventListener(RouteController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onSignalPropertyChanged(Signal2 route, SequenceProperty key, Object oldValue) {
        if (key == SequenceProperty.ITEMS) {
            controller.finishRoute();
        }
    }

    @Override
    public void onSignalChanged(Signal2 route) {
        controller.finishRoute();
    }

}
