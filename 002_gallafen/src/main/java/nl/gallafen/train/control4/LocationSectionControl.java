package nl.gallafen.train.control4;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.TrainUtils;

/**
 * Speed controller for a location: turns steps into speeds, and integrates position only for
 * devices that are not infrastructure.
 */
class LocationSectionControl extends SpeedController2 {

    final Location location;

    LocationSectionControl(Location location, Locomotive2 locomotive) {
        super(locomotive);
        this.location = location;
    }

    protected float computeSpeedFor(Locomotive2 locomotive, int step) {
        return TrainSpeeds.speedAtSteps(locomotive, step);
    }

    protected boolean shouldIntegrateFor(Locomotive2 locomotive) {
        return TrainUtils.isNotInfrastructure(locomotive.getDeviceType());
    }

    @Override
    protected float computeSpeed(SpeedDevice device, int step) {
        // The device is assumed to be a Locomotive2; any other SpeedDevice causes a
        // ClassCastException.
        return computeSpeedFor((Locomotive2) device, step);
    }

    @Override
    protected boolean shouldIntegrate(SpeedDevice device) {
        // Only devices that are not infrastructure take part in integration.
        return shouldIntegrateFor((Locomotive2) device);
    }
}
