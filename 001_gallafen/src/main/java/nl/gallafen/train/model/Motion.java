package nl.gallafen.train.model;

/**
 * A motion of a locomotive, reported to motion listeners.
 */
public interface Motion {
}
