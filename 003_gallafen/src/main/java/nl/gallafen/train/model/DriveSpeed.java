package nl.gallafen.train.model;

/**
 * The speed step a train drives at.
 */
public interface DriveSpeed {
}
