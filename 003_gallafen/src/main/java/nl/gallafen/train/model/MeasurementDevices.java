package nl.gallafen.train.model;

/**
 * The measuring devices a controller reports values of.
 */
public interface MeasurementDevices {
}
