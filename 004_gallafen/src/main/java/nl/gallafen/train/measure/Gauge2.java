package nl.gallafen.train.measure;

/**
 * Enumeration for the track gauge of a layout, block or vehicle: standard gauge or one of the
 * narrow gauges, named by the letter that follows the scale (H0m, H0e, ...).
 */
public enum Gauge2 {
    N(1435.0f),
    m(1000.0f),
    e(750.0f),
    i(600.0f),
    f(381.0f);

    /**
     * Standard gauge, the value nothing needs to be stored for.
     */
    public static final Gauge2 DEFAULT = N;

    /**
     * The three gauges offered where the choice is limited: standard, metre and narrow gauge.
     */
    public static final Gauge2 PRIMARY = N;
    public static final Gauge2 SECONDARY = m;
    public static final Gauge2 TERTIARY = e;

    /**
     * The nominal prototype track width in millimetres.
     */
    private final float width;

    Gauge2(float width) {
        this.width = width;
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }

    /**
     * Method to get the prototype track width.
     * @return The width in millimetres.
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Method to describe this gauge for a scale.
     * @param scale The scale of the layout; null gives the letter alone.
     * @return The letter and the track width in the model, in millimetres.
     */
    public String format(Gauge scale) {
        String letter = this == N ? "" : name();
        if (scale == null) {
            return letter;
        }
        // The model width is rounded to a tenth of a millimetre: standard gauge in H0 gives 16.5.
        float model = Math.round(this.width / scale.getRatio() * 10.0f) / 10.0f;
        return (letter.isEmpty() ? "" : letter + " ") + model + " mm";
    }
}
