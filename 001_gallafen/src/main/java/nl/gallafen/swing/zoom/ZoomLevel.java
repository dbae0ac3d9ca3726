/*
 * Immutable zoom levels, each pairing a scale factor with the label shown for it. Fixed
 * percentages are built through of(), and three fit modes are marked by negative sentinel factors
 * whose labels are read from Messages once, when the class loads. The predicates let a caller tell
 * a fixed factor apart from a fit mode, and one fit mode from another, before deciding how to
 * derive a scale.
 */
package nl.gallafen.swing.zoom;

import nl.gallafen.util.Messages;

/**
 * A zoom level.
 */
public class ZoomLevel {

    /**
     * The fit factors are negative so that no positive zoom factor can match them. isFit relies
     * only on the sign, and the specific predicates rely on exact equality.
     */
    private static final double FIT_WIDTH_FACTOR = -1.0;

    private static final double FIT_HEIGHT_FACTOR = -2.0;

    private static final double FIT_BOTH_FACTOR = -3.0;

    /**
     * These lookups run during class initialization, so they happen before any ZoomLevel constant
     * is created.
     */
    private static final String FIT_WIDTH_LABEL = Messages.getString("main.zoom.fit.width");

    private static final String FIT_HEIGHT_LABEL = Messages.getString("main.zoom.fit.height");

    private static final String FIT_BOTH_LABEL = Messages.getString("main.zoom.fit");

    public static final ZoomLevel ZOOM_10 = ZoomLevel.of(0.1);

    public static final ZoomLevel ZOOM_25 = ZoomLevel.of(0.25);

    public static final ZoomLevel ZOOM_50 = ZoomLevel.of(0.5);

    public static final ZoomLevel ZOOM_75 = ZoomLevel.of(0.75);

    public static final ZoomLevel ZOOM_100 = ZoomLevel.of(1.0);

    public static final ZoomLevel ZOOM_125 = ZoomLevel.of(1.25);

    public static final ZoomLevel ZOOM_150 = ZoomLevel.of(1.5);

    public static final ZoomLevel ZOOM_200 = ZoomLevel.of(2.0);

    public static final ZoomLevel ZOOM_300 = ZoomLevel.of(3.0);

    public static final ZoomLevel ZOOM_400 = ZoomLevel.of(4.0);

    public static final ZoomLevel ZOOM_500 = ZoomLevel.of(5.0);

    public static final ZoomLevel ZOOM_800 = ZoomLevel.of(8.0);

    /**
     * Fit levels call the private constructor directly, because of() would build a percentage
     * label from the negative sentinel.
     */
    public static final ZoomLevel FIT_WIDTH = new ZoomLevel(FIT_WIDTH_FACTOR, FIT_WIDTH_LABEL);

    public static final ZoomLevel FIT_HEIGHT = new ZoomLevel(FIT_HEIGHT_FACTOR, FIT_HEIGHT_LABEL);

    public static final ZoomLevel FIT_BOTH = new ZoomLevel(FIT_BOTH_FACTOR, FIT_BOTH_LABEL);

    public static ZoomLevel of(double value) {
        // The label is the factor as a truncated whole percentage, so 0.25 gives "25%" and 1.25
        // gives "125%".
        return new ZoomLevel(value, (int) (value * 100) + "%");
    }

    private final String label;

    private final double value;

    private ZoomLevel(double value, String label) {
        this.value = value;
        this.label = label;
    }

    public double getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public boolean isFit() {
        // True for all three fit sentinels, and also for any negative factor passed to of().
        return value < 0.0;
    }

    public boolean isFitWidth() {
        // Exact comparison works here because the sentinels are exact constants that are stored
        // unchanged.
        return value == FIT_WIDTH_FACTOR;
    }

    public boolean isFitHeight() {
        return value == FIT_HEIGHT_FACTOR;
    }

    public boolean isFitBoth() {
        return value == FIT_BOTH_FACTOR;
    }

    @Override
    public String toString() {
        return label;
    }

}
