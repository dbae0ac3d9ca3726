/*
 * Makes the car manager create RailCar objects: each createLocomotive call passes the name,
 * description, car type and active flag to a new RailCar unchanged.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.LayoutCar;

public class AccessoryFactory extends CarManager
{
    public AccessoryFactory(final TrainView view)
    {
        super(view);
    }

    @Override
    public LayoutCar createLocomotive(
            final String name, final String description,
            final CarType carType, final boolean active)
    {
        return new RailCar(name, description, carType, active);
    }
}
