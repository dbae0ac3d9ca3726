package nl.gallafen.train.model;

/**
 * A change of data, reported to data listeners.
 */
public interface DataChange {
}
