package nl.gallafen.train.model;

/**
 * A stop of a route; its index and stop object changes are reported to stop listeners.
 */
public interface Stop {
}
