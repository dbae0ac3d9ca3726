/*
 * Car list whose factory builds each car as a StateChangeFilter, so later changes to decoder,
 * address or interface invalidate that car.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ControlledVehicle;

public class ControllerFactory2 extends CarList
{

    public ControllerFactory2 (ContextProvider context)
    {
        super (context);
    }

    @Override
    public ControlledVehicle createCar (String name, String address, CarType type,
            boolean defaultUnit)
    {
        return new StateChangeFilter (name, address, type, defaultUnit);
    }
}
