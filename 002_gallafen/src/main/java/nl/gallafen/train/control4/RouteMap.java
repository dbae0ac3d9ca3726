package nl.gallafen.train.control4;

import java.util.Map;
import java.util.function.Function;

import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.path.PathListener;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/**
 * Thread-safe map from {@link RouteController} to a {@link PathListener}.
 */
public final class RouteMap {
    private final Map routes;
    private final Function factory;

    /**
     * The factory builds a PathListener for a RouteController that has none.
     */
    public RouteMap(Function factory) {
        this.routes = MapFactory.newHashMap();
        this.factory = factory;
    }

    /**
     * Removes and returns all registered routes.
     */
    public final synchronized ImmutableList drain() {
        // An empty map returns the shared empty list and allocates nothing.
        if (routes.isEmpty()) {
            return ImmutableList.empty();
        }
        @SuppressWarnings("unchecked")
        var result = ImmutableList.ofValues((Map<RouteController, PathListener>) routes);
        routes.clear();
        return result;
    }

    /**
     * Moves the route of a controller to another controller.
     *
     * @return true on success, false if the old controller had no route.
     */
    public final synchronized boolean rekey(RouteController oldRouteController, RouteController newRouteController) {
        // Remove the old route.
        var route = (PathListener) routes.remove(oldRouteController);
        // The new key is only written when the old one held a route, and an existing route under
        // the new key is overwritten.
        if (route == null) {
            return false;
        }
        // Register the route for the new controller.
        routes.put(newRouteController, route);
        return true;
    }

    /**
     * Removes the route of a controller.
     */
    public final synchronized PathListener remove(RouteController route) {
        return (PathListener) routes.remove(route);
    }

    /**
     * Returns the route of a controller, or null if there is none.
     */
    public final synchronized PathListener get(RouteController route) {
        return (PathListener) routes.get(route);
    }

    /**
     * Returns the route of a controller, creating it if needed.
     *
     * @param route the controller
     */
    @SuppressWarnings("unchecked")
    public final synchronized PathListener getOrCreate(RouteController route) {
        // The factory runs while the lock is held, so each controller gets one route even with
        // concurrent callers; a slow factory blocks all map access.
        PathListener gvc = (PathListener) routes.get(route);
        if (gvc == null) {
            gvc = (PathListener) factory.apply(route);
            // A null from the factory is stored, so the next call invokes the factory again.
            routes.put(route, gvc);
        }
        return gvc;
    }
}
