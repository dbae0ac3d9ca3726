package nl.gallafen.train.control4;

import nl.gallafen.train.model.ControlledVehicle;

/**
 * Shows the staged speed changes of a car by its brake lights: they are on while the car slows
 * down and go off when it speeds up or the stage is given up.
 */
class SpeedSelectorListener implements DelayedSwitch
{

    final TrainCar car;
    final ControlledVehicle vehicle;

    SpeedSelectorListener(TrainCar car, ControlledVehicle vehicle)
    {
        super();
        this.car = car;
        this.vehicle = vehicle;
    }

    @Override
    public void requestOff(boolean stopped)
    {
        TrainUtils.setBrakeLight(vehicle, false);
    }

    @Override
    public void setActive(boolean active)
    {
        TrainUtils.setBrakeLight(vehicle, !active);
    }

}
