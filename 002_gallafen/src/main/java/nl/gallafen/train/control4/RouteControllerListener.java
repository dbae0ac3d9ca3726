package nl.gallafen.train.control4;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;

/**
 * Takes a route out of the car's routes when the route is removed.
 */
class RouteControllerListener implements ChangeListener2
{

    final TrainCar car;

    RouteControllerListener(TrainCar car)
    {
        super();
        this.car = car;
    }

    @Override
    public void valueChanged(Configurable source, StateFlags key, Object value)
    {
        // A change of a route leaves the car's routes as they are.
    }

    @Override
    public void disposed(Configurable source)
    {
        car.updateRoute((CarRoute) source);
    }

}
