/*
 * Holds the named registry of track routes and serves as their BlockListener3, owning the
 * PathStore its TrackRoute members take their accessories from. Registry changes are made under
 * this object's monitor. The local listeners are told afterwards of additions, removals, resets
 * and route state, and remote peers are told too when the info server has connections. When the
 * registry reports ready, as on a client, adds and route state requests are sent on to the server
 * rather than applied here.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.events.ScheduleListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.path.PathStore;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public class TrackRoutes extends NamedItemRegistry implements BlockListener3 {

    private static final Logger logger = Logger.getLogger(TrackRoutes.class.getName());

    /**
     * The accessories of these routes that no active route holds.
     */
    final PathStore pathStore = new PathStore();
    
    public TrackRoutes(ContextProvider contextProvider) {
        super(contextProvider);
    }

    @Override
    public final ObjectType getFirst() {
        return ObjectType.TRACK_ROUTE;
    }

    @Override
    protected final ItemType getItemType() {
        return ItemType.TRACK_ROUTE;
    }

    @Override
    public final void clear() {
        addAll(takeAll());
        fireChanged();
    }

    public final boolean addRoute(SwitchingRoute route) {
        boolean added;
        // insertItem and addHandler run under the monitor, and listeners are fired after it is
        // released; a route that insertItem refuses is neither registered nor announced.
        synchronized (this) {
            added = insertItem(route);
            if (added) {
                route.addHandler(this);
            }
        }
        if (added) {
            fireAdded(route);
        }
        return added;
    }

    public final boolean removeRoute(SwitchingRoute route) {
        SwitchingRoute removedRoute;
        synchronized (this) {
            // Removal is by name, so another object with that name is still removed, disposed and
            // announced, but false is returned because it is not the route passed in.
            removedRoute = (SwitchingRoute)removeByName(route.getName());
        }
        if (removedRoute != null) {
            // dispose runs outside the monitor; for a TrackRoute that is on, it releases the route
            // first.
            removedRoute.dispose();
            fireRemoved(removedRoute);
        }
        return removedRoute == route;
    }

    /**
     * Replaces the contents: the current routes are taken out, each given route is inserted with
     * this as its handler, and those insertItem refuses are collected. After the monitor is left,
     * the refused routes and the previous routes excludeContained returns go to addAll, one reset
     * is fired, and the refused routes are returned.
     */
    @Override
    public final ImmutableList filter(Collection routes) {
        ObjectList additions = ObjectList.create();
        ImmutableList existing;
        synchronized (this) {
            ImmutableList currentRoutes = takeAll();
            routes.forEach((Consumer<SwitchingRoute>)route -> {
                if (insertItem(route)) {
                    route.addHandler(this);
                }
                else {
                    additions.add(route);
                }
            });
            existing = excludeContained(currentRoutes);
        }
        addAll(additions);
        addAll(existing);
        fireChanged();
        return additions.toList();
    }

    @Override
    public final void sort(Comparator comparator) {
        // A sort fires a single reset instead of per-route events.
        sortItems(comparator);
        fireChanged();
    }

    @Override
    public final void update(SwitchingRoute source, TrackRouteState state) {
        // Connections only hear of the state when containsItem(state) returns true for the route.
        if (source.containsItem(state)) {
            InfoServer infoServer = getCarSettings();
            if (infoServer != null && infoServer.hasConnections()) {
                infoServer.getDispatcher().sendNamedValue(getItemType(), source.getName(), ChangeKind.TRACK_ROUTE_CHANGED, state);
            }
        }
    }

    @Override
    public SwitchingRoute createRoute(String name, String symbol) {
        // A route made here is a TrackRoute, so once contained it takes this registry's pathStore.
        return new TrackRoute(name, symbol);
    }

    @Override
    public final void onBlockChanged(SwitchingRoute source, TrackRouteState state) {
        ClientHandler clientHandler = getTrainSettings();
        // With a client handler the request only goes to the server as SET_TRACK_ROUTE and nothing
        // changes locally; without one, update applies it.
        if (clientHandler != null) {
            clientHandler.getDispatcher().sendNamedValue(getItemType(), source.getName(), ChangeKind.SET_TRACK_ROUTE, state);
        }
        else {
            update(source, state);
        }
    }

    protected final void fireAdded(SwitchingRoute route) {
        // Listeners are called first, then connected peers get the added object.
        forEachListener((Consumer<ScheduleListener>)listener -> listener.onScheduleStart(this, route));
        logger.finer("TrackRoute added.");
        InfoServer infoServer = getCarSettings();
        if (infoServer != null && infoServer.hasConnections()) {
            infoServer.getDispatcher().sendObjectAdd(getItemType(), route);
        }
    }

    protected final void fireRemoved(SwitchingRoute route) {
        forEachListener((Consumer<ScheduleListener>)listener -> listener.onScheduleEnd(this, route));
        logger.finer("TrackRoute removed.");
        InfoServer infoServer = getCarSettings();
        if (infoServer != null && infoServer.hasConnections()) {
            infoServer.getDispatcher().sendObjectRemove(getItemType(), route);
        }
    }

    protected final void fireChanged() {
        forEachListener((Consumer<ScheduleListener>)listener -> listener.onScheduleReset(this));
        logger.finer("TrackRoutes contents changed.");
        InfoServer infoServer = getCarSettings();
        if (infoServer != null && infoServer.hasConnections()) {
            // Peers get the whole current selection rather than a list of changes.
            infoServer.getDispatcher().sendSelection(getItemType(), this);
        }
    }

    protected final void fireRouteChanged(SwitchingRoute route, RouteProperty property, Object value) {
        // Definition changes are delivered later on the event dispatcher, unlike add, remove and
        // reset notifications.
        forEachListenerAsync((Consumer<ScheduleListener>)listener -> listener.onScheduleEvent(this, route, property, value));
        logger.finer("TrackRoute definition changed.");
    }

    @Override
    public final String toString() {
        return "TrackRoutes";
    }

    @Override
    protected void setAttribute(Configurable configurable, StateFlags flag, Object value) {
        // Every attribute change of a contained route becomes an asynchronous definition event
        // carrying the property and value.
        SwitchingRoute route = (SwitchingRoute)configurable;
        fireRouteChanged(route, (RouteProperty)flag, value);
    }

    @Override
    public boolean remove(ResourceItem item) {
        // When sendRemoval returns true, the local removeRoute is skipped.
        return sendRemoval((Configurable) item) || removeRoute((SwitchingRoute)item);
    }
    
    @Override
    public boolean add(ResourceItem item) {
        // On a client the new item goes to the server, which adds it and sends it back.
        return isReady() ? addItem((Configurable) item) : addRoute((SwitchingRoute)item);
    }

    /**
     * A track route the server sends to a client is added as on the server, so the client's windows hear of it.
     */
    @Override
    public void insert(ResourceItem item) {
        addRoute((SwitchingRoute)item);
    }
}
