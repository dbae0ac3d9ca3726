package nl.gallafen.train.route;

import nl.gallafen.train.model.Signal2;

class RouteStart implements Runnable {
    final RouteController controller;
    final Signal2 route;
    final boolean changeControl;

    RouteStart(RouteController controller, Signal2 route, boolean changeControl) {
        this.controller = controller;
        this.route = route;
        this.changeControl = changeControl;
    }

    /**
     * Runs on the scheduler, so the route is set up off the caller's thread.
     */
    public void run() {
        controller.doStartRoute(route, changeControl);
    }

}
