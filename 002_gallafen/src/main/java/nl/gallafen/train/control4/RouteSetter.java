/*
 * Sets a route's accessories through AccessoryAction, taking the route's rhythm as the default
 * delay and asking for a lock only when the route carries SET_ALWAYS; TrackRoute supplies its own
 * scheduler and its onChange callback.
 */
package nl.gallafen.train.control4;

import java.util.function.Supplier;

import nl.gallafen.train.model.AccessoryAction;
import nl.gallafen.train.model.AccessoryState3;
import nl.gallafen.train.model.FinishListener;

class RouteSetter extends AccessoryAction {

    final TrackRoute route;

    RouteSetter(TrackRoute route, Supplier scheduler, FinishListener listener) {
        super(scheduler, listener);
        this.route = route;
    }

    @Override
    protected int defaultDelay() {
        return route.getRhythm();
    }

    @Override
    protected boolean requiresLock() {
        return route.hasFlag(AccessoryState3.SET_ALWAYS);
    }
}
