/*
 * Turns speed steps into speeds for the section controller with TrainSpeeds. Integration is
 * allowed only when the locomotive's train is not infrastructure. The SpeedDevice overrides cast
 * to DecoderLocomotive and delegate to the typed helpers.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.TrainUtils;

class LocationSectionControl extends SpeedController2 {

    final Location location;

    LocationSectionControl(Location location, DecoderLocomotive locomotive) {
        super(locomotive);
        this.location = location;
    }

    protected float computeSpeedFor(DecoderLocomotive locomotive, int step) {
        return TrainSpeeds.speedAtSteps(locomotive, step);
    }

    protected boolean shouldIntegrateFor(DecoderLocomotive locomotive) {
        // TrainUtils decides on the train as returned by the locomotive, so the answer follows the
        // train change.
        return TrainUtils.isNotInfrastructure(locomotive.getTrain());
    }

    @Override
    protected float computeSpeed(SpeedDevice device, int step) {
        // The device is assumed to be a DecoderLocomotive; any other SpeedDevice causes a
        // ClassCastException.
        return computeSpeedFor((DecoderLocomotive) device, step);
    }

    @Override
    protected boolean shouldIntegrate(SpeedDevice device) {
        return shouldIntegrateFor((DecoderLocomotive) device);
    }
}
