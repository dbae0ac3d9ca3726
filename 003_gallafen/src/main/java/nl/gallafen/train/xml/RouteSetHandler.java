package nl.gallafen.train.xml;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.NodeSet;
import nl.gallafen.train.model.RouteElement;

/**
 * Builds a NodeSet from the selected index and the routes resolved by id.
 */
public final class RouteSetHandler extends RoutesHandler2
{
    public RouteSetHandler(ConfigContext configContext)
    {
        super(configContext);
    }

    public NodeSet buildRouteSet()
    {
        return NodeSet.ofIndexed(getSelectedIndex(), getRoutes());
    }

    public NodeSet getRouteSet()
    {
        return buildRouteSet();
    }

    protected CarRoute findRoute(String id)
    {
        return resolveRoute(id);
    }

    @Override
    protected RouteElement createItem(String id)
    {
        return findRoute(id);
    }

    @Override
    public Object getResult()
    {
        return getRouteSet();
    }

    /** The route of the layout of that name; null when the layout holds none. */
    private CarRoute resolveRoute(String name)
    {
        return (CarRoute) getLayout().getCarRouteFactory().get(name);
    }
}
