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
            final String id, final String address,
            final CarType category, final boolean engine)
    {
        // Locomotives from this factory are plain rail cars.
        return new RailCar(id, address, category, engine);
    }
}
