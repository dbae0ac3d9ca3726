/*
 * Registers a RouteHandler for each child of the car-routes list element.
 */
package nl.gallafen.train.xml;

public final class CarRoutesHandler extends BaseListHandler
{
    public CarRoutesHandler(ConfigContext configContext)
    {
        super(configContext, "car-routes", new RouteHandler(configContext));
    }
}
