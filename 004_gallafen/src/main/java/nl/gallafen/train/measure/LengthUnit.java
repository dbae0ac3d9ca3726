package nl.gallafen.train.measure;

/**
 * Enumeration of length units.
 */
public enum LengthUnit implements Unit {

    MM(0.001, "mm"),
    CM(0.01, "cm"),
    DM(0.1, "dm"),
    M(1, "m"),
    IN(0.0254, "in"),
    FT(0.3048, "ft");

    public static final LengthUnit DEFAULT = LengthUnit.CM;

    /**
     * Method to parse a given string value to a unit.
     * @param unit The value to parse.
     * @return The parsed value, or the default unit if none matches.
     */
    public static final LengthUnit parse(String unit) {
        // Unknown, null or empty names fall back to CM instead of failing.
        LengthUnit u = DEFAULT;
        if (unit != null && unit.length() != 0) {
            for (LengthUnit value : LengthUnit.values()) {
                // Matches the enum constant name ignoring case, such as "ft", and not the label.
                if (value.name().equalsIgnoreCase(unit)) {
                    return value;
                }
            }
            return u;
        } else {
            return u;
        }
    }

    private final double factor;
    private final String label;

    LengthUnit(double f, String l) {
        this.factor = f;
        this.label = l;
    }

    @Override
    public double getFactor() {
        return this.factor;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    /**
     * Method to convert a value in a unit of the same physical quantity.
     * @param u The unit to convert to.
     * @param v The value to convert.
     * @return The converted value.
     */
    public float convert(LengthUnit u, float v) {
        // Goes through metres: 5 in to cm is 5*0.0254/0.01 = 12.7. The float result can lose
        // precision.
        return this == u ? v : (float) ((v * this.factor) / u.factor);
    }

    @Override
    public float toDefaultUnit(float v) {
        return this.convert(DEFAULT, v);
    }

    @Override
    public float toMetres(float v) {
        return convert(M, v);
    }

    @Override
    public String toString() {
        return this.label;
    }
}
