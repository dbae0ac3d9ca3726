/*
 * Immutable zoom setting that pairs a scale factor with a display label. Fixed zoom steps get a
 * percent label built by ofFactor. Three negative sentinel factors mark the fit modes, and their
 * labels come from Messages. isFitMode tests only the sign, while each of the other three
 * predicates matches one sentinel exactly. toString returns the label, so list displays show it.
 */
package nl.gallafen.swing.zoom;

import nl.gallafen.common.Messages;

/**
 * Zoom level
 */
public class ZoomLevel {

    /**
     * Negative values mark the fit modes and keep them apart from positive zoom factors, so
     * isFitMode only has to test the sign.
     */
    private static final double FIT_WIDTH_VALUE = -1.0;
    private static final double FIT_HEIGHT_VALUE = -2.0;
    private static final double FIT_VALUE = -3.0;

    /**
     * The labels are looked up once, when the class is initialized.
     */
    private static final String FIT_WIDTH_LABEL = Messages.get("main.zoom.fit.width");
    private static final String FIT_HEIGHT_LABEL = Messages.get("main.zoom.fit.height");
    private static final String FIT_LABEL = Messages.get("main.zoom.fit");

    public static final ZoomLevel ZOOM_10 = ZoomLevel.ofFactor(0.1);
    public static final ZoomLevel ZOOM_25 = ZoomLevel.ofFactor(0.25);
    public static final ZoomLevel ZOOM_50 = ZoomLevel.ofFactor(0.50);
    public static final ZoomLevel ZOOM_75 = ZoomLevel.ofFactor(0.75);
    public static final ZoomLevel ZOOM_100 = ZoomLevel.ofFactor(1.0);
    public static final ZoomLevel ZOOM_125 = ZoomLevel.ofFactor(1.25);
    public static final ZoomLevel ZOOM_150 = ZoomLevel.ofFactor(1.5);
    public static final ZoomLevel ZOOM_200 = ZoomLevel.ofFactor(2.0);
    public static final ZoomLevel ZOOM_300 = ZoomLevel.ofFactor(3.0);
    public static final ZoomLevel ZOOM_400 = ZoomLevel.ofFactor(4.0);
    public static final ZoomLevel ZOOM_500 = ZoomLevel.ofFactor(5.0);
    public static final ZoomLevel ZOOM_800 = ZoomLevel.ofFactor(8.0);

    public static final ZoomLevel ZOOM_FIT_WIDTH = new ZoomLevel(FIT_WIDTH_VALUE, FIT_WIDTH_LABEL);
    public static final ZoomLevel ZOOM_FIT_HEIGHT = new ZoomLevel(FIT_HEIGHT_VALUE, FIT_HEIGHT_LABEL);
    public static final ZoomLevel ZOOM_FIT = new ZoomLevel(FIT_VALUE, FIT_LABEL);

    private final String label;
    private final double factor;

    /**
     * Create a zoom level for a factor
     *
     * @param factor zoom factor
     * @return zoom level
     */
    public static ZoomLevel ofFactor(final double factor) {
        // The percent is truncated, not rounded: 1.25 gives 125 and "125%", but 0.29 gives
        // 28.999999999999996, which becomes "28%".
        return new ZoomLevel(factor, "" + (int) (100 * factor) + '%');
    }


    /**
     * Instance with factor and label
     *
     * @param factor zoom factor
     * @param label  display label
     */
    private ZoomLevel(final double factor, final String label) {
        this.factor = factor;
        this.label = label;
    }


    /**
     * @return zoom factor
     */
    public double getFactor() {
        return this.factor;
    }


    /**
     * @return display label
     */
    public String getLabel() {
        return this.label;
    }


    /**
     * @return true for dynamic fit to view level
     */
    public boolean isFitMode() {
        // Any negative factor counts, including one passed to ofFactor.
        return this.factor < 0;
    }


    public boolean isFitWidth() {
        // Exact double equality holds because the constructor stores the sentinel value unchanged.
        return this.factor == FIT_WIDTH_VALUE;
    }


    public boolean isFitHeight() {
        return this.factor == FIT_HEIGHT_VALUE;
    }


    public boolean isFitToPage() {
        return this.factor == FIT_VALUE;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return this.label;
    }

}
