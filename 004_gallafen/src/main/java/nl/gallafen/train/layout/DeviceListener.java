package nl.gallafen.train.layout;

/**
 * Marker combining configuration with the vehicle manager.
 */
public interface DeviceListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.VehicleManager {
}
