package nl.gallafen.train.xml;

import nl.gallafen.xml.parse.XmlElementHandler;

/**
 * General parser for all configured routes. It handles the "train-routes" XML tag which contains all configured
 * routes, each handled by {@link RouteHandler2}.
 * 
 * @see RouteHandler2
 */
public final class RoutesHandler extends CollectionHandler {

    /**
     * Route elements inside train-routes are handled by a single shared RouteHandler2.
     */
    public RoutesHandler(ConfigContext context) {
        this(context, "train-routes", new RouteHandler2(context));
    }

    private RoutesHandler(ConfigContext context, String tag, XmlElementHandler parser) {
        super(context, tag, parser);
    }

    /**
     * Create a new parser with the same base parser but different tag name.
     * 
     * @param tag New tag name.
     * @return The new base parser.
     */
    public RoutesHandler withName(String tag) {
        // Returns the same instance when the name is unchanged; otherwise a new one shares the
        // same route handler.
        if (tag.equals(elementName())) {
            return this;
        } else {
            return new RoutesHandler(context, tag, handler);
        }
    }
}
