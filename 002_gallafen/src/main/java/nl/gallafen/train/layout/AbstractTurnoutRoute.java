/*
 * Route connection tied to one turnout: it keeps a resource reference to the TrainSettings and an
 * immutable set of allowed turnout states, and resolves the turnout each time it is asked. Setting
 * a turnout without routes, or calling reset, installs TurnoutGroup.DEFAULT_STATES. Two routes
 * connect when they resolve to the same non-null turnout, and ordering compares route counts and
 * then first states.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.TurnoutGroup;
import nl.gallafen.train.model.TrackKey;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.ResourceSet;

public abstract class AbstractTurnoutRoute extends FlaggedItem
{
    /**
     * A null turnout is stored as ResourceSet.empty() rather than null.
     */
    private ResourceSet turnoutRef;
    private ImmutableSet routeSet;

    public AbstractTurnoutRoute(TrainSettings turnout)
    {
        setTurnout(turnout);
    }

    public AbstractTurnoutRoute(TrainSettings turnout, ImmutableSet routes)
    {
        setTurnoutAndRoutes(turnout, routes);
    }

    @Override
    public final void reset()
    {
        setTurnoutAndRoutes(null, TurnoutGroup.DEFAULT_STATES);
    }

    public final TrainSettings getTurnout()
    {
        return resolveTurnout();
    }

    public final TrainSettings resolveTurnout()
    {
        return (TrainSettings) turnoutRef.get();
    }

    public final boolean hasNoRoutes()
    {
        return routeSet.isEmpty();
    }

    public final ImmutableSet getRoutes()
    {
        return routeSet;
    }

    public final void setTurnout(TrainSettings t)
    {
        setTurnoutAndRoutes(t, TurnoutGroup.DEFAULT_STATES);
    }

    public final void setTurnoutAndRoutes(TrainSettings t, ImmutableSet routes)
    {
        if (t == null)
            this.turnoutRef = ResourceSet.empty();
        else
            this.turnoutRef = t.getResources();
        
        this.routeSet = routes;
    }
    
    public abstract AbstractTurnoutRoute withRoutes(ImmutableSet routes);
    
    @Override
    public boolean connectsTo(Connection b)
    {
        if (this == b) return true;
        if (b instanceof AbstractTurnoutRoute)
        {
            TrainSettings turnout = this.resolveTurnout();
            // The null check keeps two routes without a turnout from counting as connected.
            if ((turnout != null) && (turnout == ((AbstractTurnoutRoute) b).resolveTurnout()))
                return true;
        }
        return false;
    }
    
    @Override
    protected int compareDetail(Connection b)
    {
        // The cast requires b to be a route of this kind; a smaller route set sorts first, e.g.
        // sizes 1 and 2 give a negative result, and two empty sets compare equal because c is then
        // 0.
        AbstractTurnoutRoute route = (AbstractTurnoutRoute) b;
        
        int a = this.routeSet.size();
        int c = EqualityHelper.compare(a, route.routeSet.size());
        
        if ((c != 0) || (a == 0)) return c;
        return ((TurnoutState) this.routeSet.elementAt(0)).compareTo((TurnoutState) route.routeSet.elementAt(0));
    }

    @Override
    public final String toString()
    {
        TrainSettings tn = resolveTurnout();
        String n = (tn != null) ? tn.getName() : "No turnout";
        return n + " : " +  isActive();
    }

    @Override
    public TrackKey getPoint()
    {
        return getTurnout();
    }
}
