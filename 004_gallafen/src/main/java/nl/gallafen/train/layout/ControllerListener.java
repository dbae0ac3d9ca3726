package nl.gallafen.train.layout;

/**
 * Marker combining configuration with the turntable registry.
 */
public interface ControllerListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.TurntableRegistry {
}
