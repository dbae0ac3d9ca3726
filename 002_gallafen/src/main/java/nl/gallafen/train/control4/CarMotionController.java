package nl.gallafen.train.control4;

import nl.gallafen.train.model.ControlledVehicle;

/**
 * Converts speed steps for the car and allows a change only while the vehicle is stopped.
 */
class CarMotionController extends SpeedController2<ControlledVehicle>
{

    final TrainCar car;

    CarMotionController(TrainCar car, ControlledVehicle motion)
    {
        super(motion);
        this.car = car;
    }

    @Override
    protected float computeSpeed(ControlledVehicle state, int val)
    {
        return TrainUtils.speedForStep(state, val);
    }

    @Override
    protected boolean isAllowed(ControlledVehicle state)
    {
        return TrainUtils.isStopped(state);
    }

}
