package nl.gallafen.train.control4;

import nl.gallafen.train.model.CarRoute;

/**
 * Car route list that creates DefaultCarRoute instances, passing name, address and default flag
 * unchanged.
 */
public final class SwitchFactory extends CarRouteList
{
    public SwitchFactory (ContextProvider context)
    {
        super (context);
    }

    @Override
    public CarRoute create (String name, String address, boolean defaultUnit)
    {
        return new DefaultCarRoute (name, address, defaultUnit);
    }
}
