package nl.gallafen.train.model;

/**
 * Immutable diagnostics reading of a booster: current (A), voltage (V) and temperature (degrees
 * Celsius). A NaN value means that value is unknown.
 */
public final class Listener {
    public static final Listener EMPTY = new Listener(Float.NaN, Float.NaN, Float.NaN);

    public static Listener of(float current, float voltage, float temperature) {
        return new Listener(current, voltage, temperature);
    }

    /**
     * A reading without a temperature; note that the voltage comes first here.
     */
    public static Listener of(float voltage, float current) {
        return new Listener(current, voltage, Float.NaN);
    }

    private final float current;
    private final float voltage;
    private final float temperature;

    private Listener(float current, float voltage, float temperature) {
        this.current = current;
        this.voltage = voltage;
        this.temperature = temperature;
    }

    public float getCurrent() {
        return this.current;
    }

    public float getVoltage() {
        return this.voltage;
    }

    public float getTemperature() {
        return this.temperature;
    }

    /**
     * The value of the given quantity in this reading; NaN for a quantity it does not hold.
     */
    public float get(Quantity quantity) {
        if (quantity.isCurrent()) {
            return this.current;
        } else if (quantity.isVoltage()) {
            return this.voltage;
        } else if (quantity.isTemperature()) {
            return this.temperature;
        }
        return Float.NaN;
    }

    /**
     * Returns this when the value is unchanged.
     */
    public Listener withCurrent(float current) {
        return same(this.current, current) ? this : new Listener(current, this.voltage, this.temperature);
    }

    public Listener withVoltage(float voltage) {
        return same(this.voltage, voltage) ? this : new Listener(this.current, voltage, this.temperature);
    }

    public Listener withTemperature(float temperature) {
        return same(this.temperature, temperature) ? this : new Listener(this.current, this.voltage, temperature);
    }

    /**
     * Two unknown values match each other; a null reading matches nothing.
     */
    public boolean matches(Listener other) {
        return other != null
                && same(this.current, other.current)
                && same(this.voltage, other.voltage)
                && same(this.temperature, other.temperature);
    }

    private static boolean same(float a, float b) {
        return Float.compare(a, b) == 0;
    }

    @Override
    public int hashCode() {
        return (Float.floatToIntBits(this.current) * 31 + Float.floatToIntBits(this.voltage)) * 31
                + Float.floatToIntBits(this.temperature);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass() && matches((Listener) obj));
    }

    @Override
    public String toString() {
        return "Current=" + this.current + ", voltage=" + this.voltage + ", temperature=" + this.temperature;
    }
}
