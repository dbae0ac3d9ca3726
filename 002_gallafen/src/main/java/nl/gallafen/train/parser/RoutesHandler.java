/*
 * Wraps the routes collected by RoutesHandler2 as a NodeSet indexed by the selected index, and
 * resolves route names through findRoute.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.NodeSet;
import nl.gallafen.train.model.RouteElement;

public final class RoutesHandler extends RoutesHandler2 {

    public RoutesHandler(ParserContext context) {
        super(context);
    }

    public NodeSet createRoutes() {
        return NodeSet.ofIndexed(getSelectedIndex(), getRoutes());
    }

    public NodeSet getRoutes2() {
        return createRoutes();
    }

    protected CarRoute lookupRoute(String name) {
        return findRoute(name);
    }

    @Override
    protected RouteElement findRoute2(String name) {
        // Name lookups from the superclass go through lookupRoute, which calls findRoute.
        return lookupRoute(name);
    }

    @Override
    public Object getResult() {
        return getRoutes2();
    }
}
