package nl.gallafen.train.control4;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Countable;

/**
 * Attaches the route listener to the routes of a car as they join its route set and detaches it
 * as they leave.
 */
public final class RouteController extends ListenerSet
{
    public RouteController(ChangeListener2 listener)
    {
        super(listener);
    }

    /**
     * Follows exactly the routes of the given set; the callback, when not null, hears of each
     * route that joins or leaves.
     *
     * @return Whether the followed routes changed.
     */
    public boolean update(Countable routes, Listener callback)
    {
        return setNodes(routes, callback);
    }

    /**
     * Detaches the listener from every followed route.
     */
    public void reset()
    {
        clearListeners();
    }

    /**
     * ListenerSet calls this when the route leaves the set.
     */
    @Override
    public void onAdded(Object route, Object listener)
    {
        ((Configurable) route).removeListener((ChangeListener2) listener);
    }

    /**
     * ListenerSet calls this when the route joins the set.
     */
    @Override
    public void onRemoved(Object route, Object listener)
    {
        ((Configurable) route).addListener((ChangeListener2) listener);
    }
}
