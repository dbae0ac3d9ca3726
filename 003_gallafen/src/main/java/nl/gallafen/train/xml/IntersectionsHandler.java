/*
 * List handler for intersections, reading each child with one shared IntersectionHandler.
 */
package nl.gallafen.train.xml;

public final class IntersectionsHandler extends BaseListHandler {

    public IntersectionsHandler(final ConfigContext context) {
        super(context, "intersections", new IntersectionHandler(context));
    }
}
