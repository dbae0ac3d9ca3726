package nl.gallafen.chart;

/**
 * The band of a chart that a measured value lies in, from the normal range up to the maximum.
 */
public enum Scale {
    LOW,
    MEDIUM,
    HIGH,
    TOP,
    PEAK,
    MAX
}
