package nl.gallafen.train.control4;

import nl.gallafen.train.model.Vehicle;

/**
 * Converts speed steps for the car and allows a change only while the vehicle is stopped.
 */
class CarMotionController extends SpeedController2<Vehicle>
{

    final TrainCar car;

    CarMotionController(TrainCar car, Vehicle motion)
    {
        super(motion);
        this.car = car;
    }

    @Override
    protected float computeSpeed(Vehicle state, int val)
    {
        return TrainUtils.toSpeed(state, val);
    }

    @Override
    protected boolean isAllowed(Vehicle state)
    {
        return TrainUtils.isStopped(state);
    }

}
