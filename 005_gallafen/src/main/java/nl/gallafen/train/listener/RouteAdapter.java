package nl.gallafen.train.listener;

import nl.gallafen.train.model.Route;

/**
 * Receives the changes of routes; every callback does nothing here, so a subclass overrides only
 * the ones it wants.
 */
public abstract class RouteAdapter extends ItemAdapter {

    /**
     * @param route the route that changed
     */
    public void routeChanged(Route route) {
    }

    /**
     * @param route the route that was reset
     */
    public void routeReset(Route route) {
    }
}
