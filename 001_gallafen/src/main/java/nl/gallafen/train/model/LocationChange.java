package nl.gallafen.train.model;

/**
 * A change of a location's state, passed as the key of keyed location events.
 */
public interface LocationChange extends LocationData {
}
