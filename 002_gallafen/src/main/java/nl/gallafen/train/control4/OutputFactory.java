package nl.gallafen.train.control4;

import nl.gallafen.train.model.ActionElement;

/**
 * Action list that creates Action2 instances, passing name, address and default flag unchanged.
 */
public final class OutputFactory extends ActionList
{
    public OutputFactory (ContextProvider context)
    {
        super (context);
    }

    @Override
    public ActionElement createAction (String name, String address, boolean defaultUnit)
    {
        return new Action2 (name, address, defaultUnit);
    }
}
