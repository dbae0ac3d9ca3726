package nl.gallafen.train.swing.cell;

import nl.gallafen.train.input.Scale;
import nl.gallafen.train.measure.Gauge;

/**
 * Text of the track gauge of a vehicle in the gauge columns.
 */
final class GaugeText {

    private GaugeText() {
    }

    /**
     * A vehicle without a gauge of its own runs in the scale of the layout, so it shows that
     * scale; any other gauge shows its own label.
     *
     * @param gauge the gauge of the vehicle
     * @param scale the scale of the layout, may be null
     * @return the text of the gauge
     */
    static String format(Gauge gauge, Scale scale) {
        if (gauge == Gauge.NONE && scale != null) {
            return scale.getLabel();
        }
        return gauge.getLabel();
    }
}
