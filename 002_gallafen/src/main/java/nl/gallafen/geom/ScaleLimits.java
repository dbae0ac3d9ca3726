package nl.gallafen.geom;

/**
 * The smallest and the largest scale that a view of the board may take: those of the smallest
 * (10%) and the largest (800%) zoom level.
 */
public final class ScaleLimits {

    private static final double MIN = 0.1;
    private static final double MAX = 8.0;

    private ScaleLimits() {
    }

    public static double min() {
        return MIN;
    }

    public static double max() {
        return MAX;
    }
}
