package nl.gallafen.train.events;

/**
 * Marker interface that indicates the interface/class is used for event handling.
 */
public interface Listener {
}
