package nl.gallafen.train.data;

/**
 * A sensor whose events are reported to its listeners.
 */
public interface Sensor {
}
