package nl.gallafen.display;

/**
 * The tone a measured value is shown in, by the range it lies in: normal, warning or alarm for
 * voltages and currents, and low, medium or high for temperatures.
 */
public enum Tone {
    NORMAL,
    WARNING,
    ALARM,
    TEMPERATURE_LOW,
    TEMPERATURE_MEDIUM,
    TEMPERATURE_HIGH
}
