/*
 * A car with no behaviour of its own; all four constructor arguments go to Car unchanged.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.CarType;

public class RailCar extends Car
{

    public RailCar(final String name, final String description,
                   final CarType carType, final boolean active)
    {
        super(name, description, carType, active);
    }

}
