package nl.gallafen.train.model;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.track.GaugeType;

/**
 * The layout document: its name and description, the model gauge it is built in, and the
 * scheduler that times its accessories.
 */
public interface Document {

    /**
     * The name of the layout.
     */
    String getName();

    /**
     * The description of the layout, may be empty.
     */
    String getDescription();

    /**
     * The model gauge of the layout.
     */
    Gauge getGauge();

    /**
     * The scale of the layout: its model gauge, as {@link #getGauge()}.
     */
    default Gauge getScale() {
        return getGauge();
    }

    /**
     * The speed profile the vehicles of the layout use on its gauge.
     */
    GaugeType getGaugeType();

    /**
     * The scheduler that times the accessories of the layout, such as blinking lights.
     */
    Scheduler getAccessoryModel();
}
