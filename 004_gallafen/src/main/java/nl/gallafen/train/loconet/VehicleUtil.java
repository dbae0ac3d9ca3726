package nl.gallafen.train.loconet;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Vehicle checks of the Dinamo controller. A legacy vehicle has an older decoder of at most 14
 * speed steps: it gets the analog speed parameter, and a car gets no acceleration value.
 */
final class VehicleUtil {
    private static final int LEGACY_SPEED_STEPS = 14;

    private VehicleUtil() {
    }

    static boolean isLegacy(Locomotive2 loc) {
        return loc.getSpeedSteps() <= LEGACY_SPEED_STEPS;
    }

    static boolean isLegacy(LayoutCar car) {
        DecoderSpec spec = car.getDecoder();
        return spec != null && spec.getSpeedSteps() <= LEGACY_SPEED_STEPS;
    }
}
