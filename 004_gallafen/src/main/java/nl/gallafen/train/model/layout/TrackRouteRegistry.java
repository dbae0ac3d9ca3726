package nl.gallafen.train.model.layout;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import nl.gallafen.train.events.RouteListener;
import nl.gallafen.train.layout.ClientConnection;
import nl.gallafen.train.layout.ItemRegistry;
import nl.gallafen.train.layout.ModuleListener;
import nl.gallafen.train.layout.TrackRoute;
import nl.gallafen.train.layout.TrainServer;
import nl.gallafen.train.layout.TrainView;

/**
 * The registry containing all {@link TrackRoute} objects.
 */
public class TrackRouteRegistry extends ItemRegistry<RouteListener> implements ModuleListener {
    /**
     * The logger is shared by all instances; messages go out only at FINER level.
     */
    private static Logger logger = Logger.getLogger(TrackRouteRegistry.class.getName());

    /**
     * The context is handed to the base registry.
     */
    public TrackRouteRegistry(TrainView context) {
        super(context);
    }

    @Override
    protected nl.gallafen.train.decode.ObjectClass createBuilder() {
        // This object class tags every message this registry sends, so the other side can tell
        // route messages from other item types.
        return nl.gallafen.train.decode.ObjectClass.TRACK_ROUTE;
    }

    /**
     * Removes all routes and disposes them.
     */
    public void clearAndDispose() {
        // The snapshot is taken before clearing so the removed routes can still be disposed
        // afterwards.
        nl.gallafen.common.ImmutableList currentItems;
        synchronized (this) {
            currentItems = getAll();
            clearItems();
        }
        disposeItems(currentItems);
        // One bulk change event is sent instead of one removal event per route.
        fireRoutesChanged();
    }

    /**
     * Adds the specified route to the registry.
     *
     * @param route the route
     * @return {@code true} if the route is added, {@code false} if a route with the same
     * name already exists
     */
    public final boolean addRoute(nl.gallafen.train.model.ActionSequence route) {
        boolean added;
        // Adding and taking ownership happen under one lock, so no other thread sees a registered
        // route without its owner.
        synchronized (this) {
            added = addItem(route);
            if (added) {
                route.setProperty(this);
            }
        }
        // Listeners and the server bridge are notified outside the lock, so a listener that calls
        // back into the registry cannot deadlock on it.
        if (added) {
            fireRouteAdded(route);
        }
        return added;
    }

    /**
     * Removes the specified route from the registry.
     *
     * @param route the route to remove, not {@code null}
     * @return {@code true} if the route is removed, {@code false} if not known
     */
    public final boolean removeRoute(nl.gallafen.train.model.ActionSequence route) {
        nl.gallafen.train.model.ActionSequence removed;
        synchronized (this) {
            // Removal goes by name, so another instance with the same name is removed as well.
            removed = (nl.gallafen.train.model.ActionSequence) removeItem(route.getName2());
        }
        // Reset and event only run when something with that name was actually removed.
        if (removed != null) {
            removed.reset();
            fireRouteRemoved(removed);
        }
        // The result is true only when the removed object is the same instance that was passed in.
        // If another route with the same name was removed, it is still reset and reported, but the
        // method returns false.
        return removed == route;
    }

    /**
     * Adds a number of routes to the registry and removes all existing routes.
     *
     * @param routes the set of routes
     * @return the list of routes that were not added because of a name collision.
     */
    public final nl.gallafen.common.ImmutableList addRoutes(Collection<nl.gallafen.train.model.ActionSequence> routes) {
        // This list stays null until the first collision, so a load without duplicates allocates
        // no list.
        List<nl.gallafen.train.model.ActionSequence> duplicates = null;
        List<nl.gallafen.train.model.ActionSequence> existingTracks;
        synchronized (this) {
            nl.gallafen.common.ImmutableList oldTracks = getAll();
            // Replacing the contents and taking the snapshot happen under one lock, so no other
            // thread sees a half-filled registry.
            clearItems();
            // add the new items to the registry
            for (nl.gallafen.train.model.ActionSequence route : routes) {
                // Routes whose name already appears earlier in the same collection are rejected
                // here and collected as duplicates.
                if (addItem(route)) {
                    route.setProperty(this);
                } else {
                    if (duplicates == null) {
                        duplicates = nl.gallafen.common.ListFactory.createList();
                    }
                    duplicates.add(route);
                }
            }
            // Old routes that are no longer registered are kept for disposal, so routes that were
            // added again are not disposed.
            existingTracks = filterNew(oldTracks);
        }
        // Disposal and the change event run outside the lock. The duplicates list may still be
        // null here if nothing collided.
        disposeItems(duplicates);
        disposeItems(existingTracks);
        fireRoutesChanged();
        // The caller gets an immutable copy of the rejected routes.
        return nl.gallafen.common.ImmutableList.copyOfList(duplicates);
    }

    /**
     * Sorts the route list using the specified comparator.
     *
     * @param comparator the comparator used to sort the routes, not {@code null}
     */
    public void sortRoutes(Comparator<? super nl.gallafen.train.model.ActionSequence> comparator) {
        // Sorting changes no membership, but listeners still get a bulk change event so they can
        // refresh the order.
        sortItems(comparator);
        fireRoutesChanged();
    }

    /**
     * Sets the enabled state of the TrackRoute and posts and event if if was changed.
     *
     * @param route   the route for which to change the enabled state, not {@code null}
     * @param enabled the new enabled state, if {@code true} the route is enabled
     */
    public void applyRouteEnabled(nl.gallafen.train.model.ActionSequence route, boolean enabled) {
        // Remote clients are only told when the enabled state actually changed, which avoids
        // redundant traffic.
        if (route.toggleEnabled(enabled)) {
            TrainServer serverBridge = getBridge();
            // The bridge is missing when not running as a server. When there are no connections,
            // no message is built.
            if (serverBridge != null && serverBridge.hasConnections()) {
                serverBridge.getDispatcher().sendBoolean(
                        createBuilder(), route.getName2(), nl.gallafen.train.decode.EventType.TRACK_ROUTE_CHANGED, enabled);
            }
        }
    }

    /**
     * Posts the request to enable or disable the specified {@code route}
     *
     * @param route   the route to be activated or deactivated
     * @param enabled {@code true} if the route is to be enabled, {@code false} if disabled
     */
    public void setSequenceActive(nl.gallafen.train.model.ActionSequence route, boolean enabled) {
        ClientConnection session = getSession();
        // With a client session the local state stays unchanged until the server echoes the change
        // back.
        if (session != null) { // don't change the item state, but send a command to the server
            session.getDispatcher().sendBoolean(
                    createBuilder(), route.getName2(), nl.gallafen.train.decode.EventType.SET_TRACK_ROUTE, enabled);
        } else {// if no session, directly apply the property
            applyRouteEnabled(route, enabled);
        }
    }

    /**
     * Function to create a new track route instance.
     *
     * @param name        the name of the route
     * @param description the route description
     * @param preferred   {@code true} if preferred
     * @param convertible {@code true} if the route is convertible
     * @return the created instance, not {@code null}
     */
    public nl.gallafen.train.model.ActionSequence createSequence(String name, String description, boolean preferred, boolean convertible) {
        // New routes are always created as TrackRoute instances.
        return new TrackRoute(name, description, preferred, convertible);
    }

    /**
     * Adds a new listener that is notified of changes made to this
     * registry and to the routes maintained by this registry.
     * <p>
     * Note: no notifications are added to  {@code listener} upon addition
     * to the listener list.
     *
     * @param listener the route listener, not {@code null}.
     */
    public void addRouteListener(RouteListener listener) {
        super.addListener(listener);
    }

    /**
     * Removes a listener for route changes made to this
     * registry and to the routes maintained by this registry.
     *
     * @param listener the route listener to remove, not {@code null}.
     */
    public void removeRouteListener(RouteListener listener) {
        super.removeListener(listener);
    }

    /**
     * Event method invoked when an route was added to this registry.
     *
     * @param route the route that was added, not {@code null}
     */
    protected void fireRouteAdded(nl.gallafen.train.model.ActionSequence route) {
        // Local listeners are notified first. Remote clients are notified only after them.
        for (RouteListener listener : getEventQueue()) {
            listener.onSequenceAdded(this, route);
        }
        logger.finer("TrackRoute added.");
        TrainServer serverBridge = getBridge();
        if (serverBridge != null && serverBridge.hasConnections()) {
            serverBridge.getDispatcher().sendAddItem(createBuilder(), route);
        }
    }

    /**
     * Event method invoked when a route was removed from this registry.
     *
     * @param route the route that was removed, not {@code null}
     */
    protected void fireRouteRemoved(nl.gallafen.train.model.ActionSequence route) {
        // The same order holds here: local listeners first, then the remote removal message.
        for (RouteListener listener : getEventQueue()) {
            listener.onSequenceRemoved(this, route);
        }
        logger.finer("TrackRoute removed.");
        TrainServer serverBridge = getBridge();
        if (serverBridge != null && serverBridge.hasConnections()) {
            serverBridge.getDispatcher().sendRemoveItem(createBuilder(), route);
        }
    }

    /**
     * Event method invoked when the state of this registry changed.
     */
    protected void fireRoutesChanged() {
        for (RouteListener listener : getEventQueue()) {
            listener.onManagerChanged(this);
        }
        logger.finer("TrackRoutes contents changed.");
        TrainServer serverBridge = getBridge();
        if (serverBridge != null && serverBridge.hasConnections()) {
            // The whole registry is sent, so remote clients replace their full list.
            serverBridge.getDispatcher().sendItems(createBuilder(), this);
        }
    }

    /**
     * Event method invoked when a property of an route in this registry changed.
     *
     * @param route    the changed route
     * @param property the property that was changed
     * @param newValue the new property value.
     */
    protected void fireRouteDefinitionChanged(nl.gallafen.train.model.ActionSequence route, nl.gallafen.train.model.ActionSequenceProperty property, Object newValue) {
        // The event is handed to the executor and is only executed when the listener set is not
        // empty.
        nl.gallafen.train.model.EventExecutor.executeIfNotEmpty(new TrackRouteDefinitionEvent(this, getEventQueue(), route, property, newValue));
        logger.finer("TrackRoute definition changed.");
    }

    @Override
    protected void applyProperty(nl.gallafen.train.model.Configurable2 c, nl.gallafen.train.model.Property property, Object newValue) {
        // Every changed property of a route is cast and forwarded as a route definition change.
        fireRouteDefinitionChanged((nl.gallafen.train.model.ActionSequence) c, (nl.gallafen.train.model.ActionSequenceProperty) property, newValue);
    }

    // region -------------------- ModuleListener    --------------------------------

    /**
     * A route asks for its enabled flag to change; the request goes the same way as
     * {@link #setSequenceActive}.
     */
    public void onFlag(nl.gallafen.train.model.ActionSequence sequence, boolean flagSet) {
        setSequenceActive(sequence, flagSet);
    }

    public boolean removeDescribed(nl.gallafen.train.model.Described2 v) {
        // The module callbacks cast without a check, so passing anything that is not an
        // ActionSequence throws ClassCastException.
        return removeRoute((nl.gallafen.train.model.ActionSequence) v);
    }

    public boolean addDescribed(nl.gallafen.train.model.Described2 v) {
        return addRoute((nl.gallafen.train.model.ActionSequence) v);
    }

    // endregion

    @Override
    @SuppressWarnings("unchecked")
    protected void replaceItems(Collection entries) {
        addRoutes(entries);
    }

    /**
     * Removes all routes and disposes them.
     */
    public void clear() {
        clearAndDispose();
    }

    @Override
    public boolean add(nl.gallafen.train.model.Configurable2 item) {
        return !isFull() && addRoute((nl.gallafen.train.model.ActionSequence) item);
    }

    @Override
    public boolean remove(nl.gallafen.train.model.Configurable2 item) {
        return removeRoute((nl.gallafen.train.model.ActionSequence) item);
    }
}
