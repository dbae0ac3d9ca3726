/*
 * Makes the route container build Sensor2 objects: createTurntable passes the id, the address and
 * the simple flag to each one.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Signal2;

public class ModuleFactory extends TrainRouteContainer
{

    public ModuleFactory(final TrainView view)
    {
        super(view);
    }

    @Override
    public Signal2 createTurntable(final String id, final String address, final boolean simple)
    {
        return new Sensor2(id, address, simple);
    }


}
