package nl.gallafen.train.layout;

/**
 * Marker combining configuration with the station manager.
 */
public interface RouteEventListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.StationManager {
}
