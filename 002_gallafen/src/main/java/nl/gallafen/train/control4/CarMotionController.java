/*
 * Connects a train car to the generic speed controller: a step becomes a speed through
 * TrainUtils.speedForStep, which needs the state to be a ControlledVehicle, and isAllowed holds
 * only while TrainUtils reports the vehicle stopped.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.SpeedDevice;

class CarMotionController extends SpeedController2
{

    final TrainCar car;

    CarMotionController(TrainCar car, ControlledVehicle motion)
    {
        super(motion);
        this.car = car;
    }

    @Override
    protected float computeSpeed(SpeedDevice state, int val)
    {
        return TrainUtils.speedForStep((ControlledVehicle) state, val);
    }

    protected boolean isAllowed(ControlledVehicle state)
    {
        return TrainUtils.isStopped(state);
    }

}
