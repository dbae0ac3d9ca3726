/*
 * Registers a CarHandler for each child of the cars list element.
 */
package nl.gallafen.train.xml;

public final class CarsHandler extends BaseListHandler
{
    public CarsHandler(ConfigContext configContext)
    {
        super(configContext, "cars", new CarHandler(configContext));
    }
}
