/*
 * Units of time, each with its length in seconds and a display symbol, implementing Gauge so
 * values can be scaled to seconds. convert multiplies by this unit's factor and divides by the
 * target's, and skips the arithmetic when both units are the same.
 */
package nl.gallafen.util;

public enum TimeScale implements Gauge {

    /**
     * S60 is one sixtieth of a second, so 120 in S60 converts to 2.0 seconds.
     */
    MS(0.001d, "ms"), S60(0.016666666666666666d, "/60 s"), S(1.0d, "s"), M(60.0d, "m"), H(3600.0d, "h");

    public static final TimeScale DEFAULT = S;

    /**
     * Matching ignores case and uses enum names, not symbols: "ms" gives MS, but "/60 s" matches
     * nothing. Any unmatched, null or empty name gives S.
     */
    public static final TimeScale fromName(String name) {
        TimeScale result = TimeScale.DEFAULT;
        if(name == null || name.length() == 0)
            return result;
        for(TimeScale value : TimeScale.values())
            if(value.name().equalsIgnoreCase(name))
                return value;
        return result;
    }

    private final double factor;

    private final String symbol;

    TimeScale(double factor, String symbol) {
        this.factor = factor;
        this.symbol = symbol;
    }

    @Override
    public double measure() {
        return factor;
    }

    @Override
    public String label() {
        return symbol;
    }

    public float convert(TimeScale other, float value) {
        // 90 in M converted to H is 90*60/3600 = 1.5; the float value is computed in double and
        // then narrowed.
        return this == other ? value : (float) (value * factor / other.factor);
    }

    public double convert(TimeScale other, double value) {
        return this == other ? value : (value * factor / other.factor);
    }

    @Override
    public float scale(float value) {
        return convert(TimeScale.DEFAULT, value);
    }

    public double convert(double value) {
        return toSeconds(value);
    }

    public double toSeconds(double value) {
        return convert(TimeScale.DEFAULT, value);
    }

    public float toSeconds(float value) {
        return convert(TimeScale.DEFAULT, value);
    }

    @Override
    public float offset(float value) {
        // S is the same constant as DEFAULT, so offset returns the same result as scale.
        return convert(TimeScale.S, value);
    }

    public double toSecondsValue(double value) {
        return convert(TimeScale.S, value);
    }

    @Override
    public String toString() {
        return symbol;
    }

}
