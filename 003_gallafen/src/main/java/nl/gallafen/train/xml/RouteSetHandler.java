package nl.gallafen.train.xml;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.NamedItem;
import nl.gallafen.train.model.RouteSet;

/**
 * Builds a RouteSet from the selected index and the routes resolved by id.
 */
public final class RouteSetHandler extends RoutesHandler2
{
    public RouteSetHandler(ConfigContext configContext)
    {
        super(configContext);
    }

    public RouteSet buildRouteSet()
    {
        return RouteSet.of(getSelectedIndex(), getRoutes());
    }

    public RouteSet getRouteSet()
    {
        return buildRouteSet();
    }

    protected CarRoute findRoute(String id)
    {
        return resolveRoute(id);
    }

    @Override
    protected NamedItem createItem(String id)
    {
        return findRoute(id);
    }

    @Override
    public Object getResult()
    {
        return getRouteSet();
    }
}
