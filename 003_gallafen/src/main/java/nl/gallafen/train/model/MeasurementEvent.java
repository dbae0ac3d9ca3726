package nl.gallafen.train.model;

/**
 * Values a booster or a command station measured: track voltage and current in volt and ampere,
 * and the temperature in degrees Celsius where the device reports it.
 */
public final class MeasurementEvent {

    /**
     * The temperature of a device that does not report one.
     */
    public static final int NO_TEMPERATURE = Integer.MIN_VALUE;

    private final float trackVoltage;

    private final float current;

    private final int temperature;

    private MeasurementEvent(float trackVoltage, float current, int temperature) {
        this.trackVoltage = trackVoltage;
        this.current = current;
        this.temperature = temperature;
    }

    /**
     * The measurement of the command station itself, which also reports its temperature.
     */
    public static MeasurementEvent forSystem(float trackVoltage, float current, int temperature) {
        return new MeasurementEvent(trackVoltage, current, temperature);
    }

    /**
     * The measurement of a booster, which reports no temperature.
     */
    public static MeasurementEvent forBooster(float trackVoltage, float current) {
        return new MeasurementEvent(trackVoltage, current, NO_TEMPERATURE);
    }

    public float getCurrent() {
        return current;
    }

    public int getTemperature() {
        return temperature;
    }

    public boolean hasTemperature() {
        return temperature != NO_TEMPERATURE;
    }

    @Override
    public String toString() {
        return trackVoltage + " V, " + current + " A" + (hasTemperature() ? ", " + temperature + " C" : "");
    }
}
