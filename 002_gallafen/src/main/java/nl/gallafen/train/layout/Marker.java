package nl.gallafen.train.layout;

/**
 * A track piece that ends the track: a path reaches it only on its own side and goes no further.
 */
public interface Marker {
}
