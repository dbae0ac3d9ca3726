package nl.gallafen.train.model;

/**
 * An update of a state, reported to activity listeners.
 */
public interface StateUpdate {
}
