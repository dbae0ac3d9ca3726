package nl.gallafen.train.model;

/**
 * Something whose speed and direction control is reported to control listeners.
 */
public interface ControlSource {
}
