package nl.gallafen.train.measure;

/**
 * Enumeration for different (model) gauges.
 */
public enum Gauge {

    /**
     * The first value is the scale denominator; for HO, 87 means 1:87.
     */
    NONE(1, "-"),
    SM32_45(19, "SM32 / SM45"),
    G(22.5f, "G"),
    I(32.0f, "I"),
    O_UK(43.5f, "0 (UK)"),
    O(45.0f, "0"),
    O_US(48.0f, "0 (US)"),
    S(64.0f, "S"),
    OO(76.0f, "00"),
    HO(87.0f, "H0"),
    TT(120.0f, "TT"),
    N_UK(148.0f, "N (UK)"),
    N(160.0f, "N"),
    Z(220.0f, "Z"),
    T(450.0f, "T");

    public static final Gauge DEFAULT = Gauge.HO;

    /**
     * Method to get the gauge for a ratio.
     * @param ratio The ratio to match.
     * @return The corresponding gauge for the ratio or null if not found.
     */
    public static Gauge forRatio(float ratio) {
        // Exact float comparison, so a ratio only matches when it equals a listed value exactly,
        // such as 22.5.
        for (Gauge g : Gauge.values()) {
            if (g.ratio == ratio) {
                return g;
            }
        }
        return null;
    }

    private final float ratio;
    private final String label;

    Gauge(float ratio, String label) {
        this.ratio = ratio;
        // Whole ratios print without a decimal; for example HO becomes "H0 (1:87)" and G becomes
        // "G (1:22.5)".
        String val = ratio == Math.round(ratio) ? Integer.toString((int) ratio) : Float.toString(ratio);
        this.label = label + " (1:" + val + ")";
    }

    public float getRatio() {
        return this.ratio;
    }

    /**
     * Same as getRatio: the scale factor of the gauge.
     */
    public float getFactor() {
        return getRatio();
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Method to convert a value from this gauge to another.
     * @param u The gauge to convert to.
     * @param v The value to convert.
     * @return The converted value.
     */
    public float convert(Gauge u, float v) {
        // Real length is v times the ratio; 10 at HO to N gives 10*87/160 = 5.44.
        return this == u ? v : v * this.ratio / u.ratio;
    }

    /**
     * Method to get the ratio of a gauge compared to another.
     * @param u The compared gauge.
     * @return The factor compared to the gauge passed.
     */
    public float ratioTo(Gauge u) {
        return this.ratio / u.ratio;
    }

    /**
     * Whether a vehicle of the given gauge may run here: the same gauge, or either one not set.
     */
    public boolean accepts(Gauge other) {
        return this == other || this == NONE || other == NONE;
    }

    /**
     * Method to describe this gauge for the scale of a layout.
     * @param scale The scale of the layout; it stands for a gauge that is not set.
     * @return The label of the gauge, or that of the scale when the gauge is not set.
     */
    public String format(nl.gallafen.train.input.Scale scale) {
        if (this == NONE && scale != null) {
            return scale.getLabel();
        }
        return this.label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
