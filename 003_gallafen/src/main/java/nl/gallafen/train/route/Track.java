package nl.gallafen.train.route;

/**
 * The track a route setter keeps a position on.
 */
public interface Track {
}
