package nl.gallafen.train.layout;

import nl.gallafen.train.model.CarType;

public class RailCar extends Car
{

    public RailCar(final String index, final String address,
                   final CarType type, final boolean flags)
    {
        // Passes the arguments straight to Car.
        super(index, address, type, flags);
    }

}
