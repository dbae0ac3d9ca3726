package nl.gallafen.train.control4;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Logger;

import nl.gallafen.train.events.RouteControlListener;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.model.RouteElement;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.path.PathListener;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.util.ListenerList;
import nl.gallafen.util.priority.Priority;

/**
 * Base class that runs and tracks the routes of trains.
 */
public abstract class RouteExecutor {
    private static final Logger logger = Logger.getLogger(RouteExecutor.class.getName());
    protected final TrainContext trainEvents;
    protected final Scheduler executor;
    protected final RouteControlListener routeListener;
    protected final RouteMap routes;
    private final ListenerList listeners = ListenerList.create();
    private volatile boolean licensed;

    public RouteExecutor(TrainContext trainEvents) {
        this.trainEvents = trainEvents;
        routes = new RouteMap((Function<RouteController, PathListener>) this::createRoute);
        // Route work runs on a low-priority pool of 3 to 32 threads, named "Route executor".
        executor = ThreadPoolScheduler2.createPool("Route executor", 3, 32, Priority.LOW);
        // This listener relays route switch events to the listeners registered here.
        routeListener = new ExecutorListener(this);
    }

    /**
     * Creates a route for a given train.
     */
    protected abstract PathListener createRoute(RouteController container);

    /**
     * Called when a route cannot be started for a train.
     */
    protected abstract void stopRoute(RouteController train);

    /**
     * Called when a train has no active route to suspend or end.
     */
    protected abstract void cancelRoute(RouteController route);

    // ------------------------------------------------------------------------

    /**
     * Fires a state change.
     */
    final void fireState(RouteController train, RouteState state) {
        // Listeners are called in the caller's thread.
        listeners.forEach((Consumer<RouteControlListener>) l -> l.onSwitchChange(train, state));
    }

    /**
     * Fires a switch state change.
     */
    final void fireHandling(RouteController train, StatusMessage handling) {
        listeners.forEach((Consumer<RouteControlListener>) l -> l.onSwitchState(train, handling));
    }

    // ------------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------------

    /**
     * Adds a listener.
     */
    public final void addListener(RouteControlListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener.
     */
    public final void removeListener(RouteControlListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stops and removes all routes.
     */
    public final void stopAll() {
        // The map is drained before finishing, so finish callbacks see no routes registered.
        routes.drain().forEach((Consumer<PathListener>) PathListener::finish);
    }

    /**
     * Releases any reference.
     */
    public final void dispose() {
        // Routes are finished before the pool shuts down and listeners are cleared.
        stopAll();
        executor.shutdown();
        listeners.clear();
    }

    /**
     * Releases a route.
     */
    public final void releaseRoute(RouteController train) {
        // Removing before finishing means a second call finds nothing and does not finish again.
        var route = routes.remove(train);
        if (route != null) {
            route.finish();
        }
    }

    /**
     * Starts a new route for a train.
     */
    public final void startRoute(RouteController train, RouteElement route, ControlType2 sound) {
        // Without a license, no route is created and the subclass is told to stop the train.
        if (!isLicensed()) {
            logger.config("Route cannot be started, because not allowed by license");
            stopRoute(train);
            return;
        }
        // A null is possible only if createRoute returns null; such a train gets no route applied.
        var track = routes.getOrCreate(train);
        if (track != null) {
            track.activate(route, sound);
        }
    }

    /**
     * Resets the route of a train, or cancels it if there is none.
     */
    public final void suspendRoute(RouteController train) {
        var route = routes.get(train);
        if (route != null) {
            route.reset();
        } else {
            cancelRoute(train);
        }
    }

    /**
     * Ends a route.
     */
    public final void endRoute(RouteController train) {
        var route = routes.get(train);
        if (route != null) {
            route.finish();
        } else {
            cancelRoute(train);
        }
    }

    /**
     * Returns whether this executor is allowed to start routes.
     */
    public final boolean isLicensed() {
        return licensed;
    }

    /**
     * Sets whether this executor is allowed to start routes.
     */
    public final void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }

    /**
     * Moves the route of a controller to another controller.
     */
    public final void moveRoute(RouteController oldCtrller, RouteController newCtrller) {
        // State is read before rekeying, so the values copied are the old controller's.
        RouteState state = oldCtrller.getTrackState();
        StatusMessage handling = oldCtrller.getStatusMessage();
        boolean rekeyed = routes.rekey(oldCtrller, newCtrller);
        // With no route under the old controller, neither controller is changed.
        if (rekeyed) {
            // Synchronize train information
            newCtrller.setTrackState(state);
            newCtrller.setSignal(handling);
            // Clear the states in the old train.
            oldCtrller.setTrackState(RouteState.NONE);
            oldCtrller.setSignal(StatusMessage.EMPTY);
        }
    }
}
