package nl.gallafen.train.model;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedControl;

/**
 * Settings shared by the layout: the length unit, the scale, the track gauge
 * and the block speeds, and the scheduler that runs control tasks.
 */
public interface ResourceSet {

    Scheduler getModel();

    LengthUnit getFonts();

    Gauge getTextures();

    Gauge2 getSounds();

    SpeedControl getScripts();

    /**
     * The speed limits of the layout, the same as {@link #getScripts()}.
     */
    default SpeedControl getSpeedControl() {
        return getScripts();
    }
}
