package nl.gallafen.train.model;

import nl.gallafen.train.gauge.GaugeType;

/**
 * A rail vehicle of a consist that is not driven by a decoder of its own, such as a wagon or a
 * coach.
 */
public interface Carriage extends Item2 {

    /**
     * The decoder that drives the consist the carriage runs in.
     * @return the decoder; null when the carriage runs in no driven consist.
     */
    Decoder getDecoder();

    /**
     * The control mode of the consist the carriage runs in.
     * @return the mode control; null when the mode can't be set.
     */
    ModeControlled getModeControl();

    /**
     * The track gauge the carriage runs on.
     * @return the gauge type; {@link GaugeType#UNKNOWN} for carriages that hold none.
     */
    default GaugeType getGaugeType() {
        return GaugeType.UNKNOWN;
    }
}
