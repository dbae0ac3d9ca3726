package nl.gallafen.train.control.node;

import nl.gallafen.chart.Scale;
import nl.gallafen.train.model.Measure;

/**
 * A measurement channel of a device: its index, the quantity it measures, its label, and the
 * limits of the bands its chart shows, pairwise with those bands.
 */
public final class MeasureFactory {
    private final int index;
    private final Measure measure;
    private final String label;
    private final float[] limits;
    private final Scale[] bands;

    private MeasureFactory(int index, Measure measure, String label, float[] limits, Scale[] bands) {
        this.index = index;
        this.measure = measure;
        this.label = label;
        this.limits = limits.clone();
        this.bands = bands.clone();
    }

    /**
     * A channel labelled with the symbol of its quantity.
     */
    public static MeasureFactory of(int index, Measure measure, float[] limits, Scale[] bands) {
        return of(index, measure, measure.getLabel(), limits, bands);
    }

    public static MeasureFactory of(int index, Measure measure, String label, float[] limits, Scale[] bands) {
        return new MeasureFactory(index, measure, label, limits, bands);
    }

    public int getIndex() {
        return index;
    }

    public Measure getMeasure() {
        return measure;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return index + ":" + label;
    }
}
