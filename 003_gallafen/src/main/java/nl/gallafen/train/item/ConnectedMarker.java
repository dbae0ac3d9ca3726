package nl.gallafen.train.item;

/**
 * Connected item marker.
 */
public interface ConnectedMarker extends Connected {
}
