package nl.gallafen.train.control4;

import nl.gallafen.train.model.Train2;

/**
 * Starts and stops a train around the routes built for it.
 */
final class RouteHandler {

    private RouteHandler() {
    }

    /**
     * Starts the train, so it runs the route it has been given.
     */
    static void start(Train2 train) {
        train.start();
    }

    /**
     * Stops the train, so a new route can be set up for it.
     */
    static void stop(Train2 train) {
        train.stop();
    }
}
