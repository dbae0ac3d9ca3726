package nl.gallafen.train.parser;

import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.RouteElement;
import nl.gallafen.train.model.RouteSelection;

/**
 * Parser for the {@code routes} element used in trains.
 */
public final class RoutesParser extends RoutesHandler2 {

    /**
     * Creates a parser that is bound to the given context.
     */
    public RoutesParser(final ParserContext context) {
        super(context);
    }

    public RouteSelection buildRoutes() {
        // Keeps the selected index together with the list of routes it refers to.
        return RouteSelection.of(getSelectedIndex(), getRoutes());
    }

    public RouteSelection getRoutes3() {
        return buildRoutes();
    }

    protected Train findRouteTrain(final String routeName) {
        return findTrainByName(routeName);
    }

    @Override
    protected RouteElement findRoute2(final String routeName) {
        return findRouteTrain(routeName);
    }

    @Override
    public Object getResult() {
        return getRoutes3();
    }
}
