package nl.gallafen.style;

/**
 * The tone a measured value is shown in, by the range it lies in: low, medium or high.
 */
public enum Tone {
    LOW,
    MEDIUM,
    HIGH
}
